/*
 * Sends stored compressed payloads to the event endpoint one record at a time, deleting each only
 * after isSuccess accepts the response. upload passes the context to HttpTask.execute, and
 * onExecute, overridden here, checks connectivity and runs uploadPayloads. A run stops at the
 * first failing payload, after 300 payloads, or after a payload whose lap time exceeds 15000. A
 * persisted count of failed runs clears the whole store once it passes 20.
 */
package com.galdetor.analytics.event2;

import android.content.Context;

import com.galdetor.analytics.database.PayloadDatabase;
import com.galdetor.analytics.database.UploadDatabase;
import com.galdetor.analytics.event.EventEndpoints;
import com.galdetor.analytics.protocol.CommonParams;
import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.core.network.HttpTask;
import com.galdetor.core.network.Request;
import com.galdetor.core.network.Response;
import com.galdetor.core.runtime.AdvertisingIdProvider;
import com.galdetor.core.util.AppLogger;
import com.galdetor.core.util.NetworkUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class EventUploader extends HttpTask<String> {

    /**
     * Shared with EventRecorder through getPayloadStore, so recorder inserts and uploader deletes
     * act on the same store.
     */
    private final UploadDatabase payloadStore;

    public EventUploader(Context context) {
        super();
        this.tag = "EventUploader";
        this.payloadStore = new UploadDatabase(context);
    }

    private boolean uploadPayloads(Context context) {
        boolean isTimeout = false;
        boolean result = true;
        String eventUrl = EventEndpoints.buildEventUrl(AdvertisingIdProvider.getInstance().getUid(context));
        int totalPacketCount = getPendingCount();

        if (AppLogger.isInfoEnabled()) {
            AppLogger.logInfo(tag, "***** upload payloads (count: " + totalPacketCount + ") *****");
        }

        // An empty store returns success before the timer starts and leaves the fail count
        // untouched.
        if (totalPacketCount == 0)
            return true;

        timer.start();

        Map<String, String> headers;
        // Caps one run at 300 payloads; isTimeout stops the loop after the payload that set it.
        for (int i = 0; !isTimeout && i < 300; ++i) {
            PayloadDatabase.PayloadRecord payloadRecord = payloadStore.queryFirstRecord();
            if (payloadRecord == null) {
                break;
            }

            boolean uploaded = false;
            Response response = null;
            Exception exception = null;
            headers = new HashMap<String, String>();
            // At most two attempts are made. Timeouts and unknown hosts end the attempts at once.
            // Other exceptions and unsuccessful responses sleep 100 ms after the first attempt and
            // 200 ms after the second, before the loop ends.
            for (int retry = 0; retry <= 1; ++retry) {
                if (retry > 0) {
                    AppLogger.logWarning(tag, "retry to request post. retryCount:" + retry);
                }

                try {
                    // The same headers map is reused across attempts, and each attempt overwrites
                    // X-TIME with the current time.
                    CommonParams.addTimeHeader(headers);
                    response = post(eventUrl, new Request.Post(payloadRecord.payload, true, headers));

                    uploaded = isSuccess(response);
                    if (uploaded) {
                        break;
                    }
                } catch (SocketTimeoutException | UnknownHostException e) {
                    exception = e;
                    AppLogger.logException(e);
                    break;
                } catch (Exception e) {
                    AppLogger.logException(e);
                    exception = e;
                }
                try {
                    Thread.sleep((retry + 1) * 100);
                } catch (InterruptedException e) {
                    AppLogger.logException(e);
                }
            }

            long elapsedTimeSlice = timer.logLap("Upload payload");
            if (AppLogger.isInfoEnabled()) {
                AppLogger.logInfo(tag, "payload(" + payloadRecord.rowId + ") uploading time: " + elapsedTimeSlice);
            }

            // A payload that fails stays in the store and ends the run, so later payloads wait for
            // the next run.
            if (!uploaded) {
                String log = "Failed to upload payloads(" + totalPacketCount + ":" + payloadRecord.rowId + ") ";
                if (response != null) {
                    log += " response:" + response.getStatusCode() + ":" + response.getBody();
                } else if (exception != null) {
                    log += exception.getMessage();
                }
                AppLogger.logError(tag, log);

                result = false;
                break;
            }

            // A negative delete result also ends the run as a failure, even though the response
            // was accepted.
            if (payloadStore.deleteRecord(payloadRecord.rowId) < 0) {
                AppLogger.logWarning(tag, "Failed to delete payload id: " + payloadRecord.rowId);
                result = false;
                break;
            }

            if (elapsedTimeSlice > 15000) {
                AppLogger.logWarning(tag, "stop uploading by upload timeout");
                isTimeout = true;
            }
        }

        // Consecutive failing runs are counted in preferences. A success resets the count to 0.
        // Counting from 0, the 21st failure in a row deletes every payload and restarts the count
        // at 0.
        int failCount = AnalyticsPrefs.getUploadFailCount(context);
        if (result) {
            if (failCount > 0) {
                AnalyticsPrefs.setUploadFailCount(context, 0);
            }
        } else {
            failCount++;
            if (failCount > 20) {
                AppLogger.logWarning(tag, "Reached to upload fail limit. delete all payloads.");
                payloadStore.deleteAll();
                failCount = 0;
            }
            AnalyticsPrefs.setUploadFailCount(context, failCount);
        }

        timer.stopAndLog("End uploading");

        return result;
    }

    public int getPendingCount() {
        return payloadStore.countRecords();
    }

    public void upload(Context context) {
        execute(context, null, null);
    }

    @Override
    public boolean onExecute(Context context, String data) {
        boolean result = false;

        // Without a network the run is skipped and reported as failed, and the fail count does not
        // change.
        if (!NetworkUtils.isNetworkConnected(context)) {
            AppLogger.logError(tag, "Failed to upload events. Network is not available.");
            return result;
        }

        result = uploadPayloads(context);
        AppLogger.logVerbose(tag, "Finished to upload events.");
        return result;
    }

    /**
     * Exposed so EventHandler can pass this same store to EventRecorder.
     */
    public UploadDatabase getPayloadStore() {
        return payloadStore;
    }
}

/*
 * Turns events into JSON rows in a local event store. On request, it packs the stored events into
 * one gzip-compressed payload in the upload store, together with session, referrer, deep link,
 * app, device and user data. logEvent adds rows one at a time, and moveEventsToUpload drains them.
 */
package com.galdetor.analytics.event2;

import android.content.Context;

import com.galdetor.analytics.database.EventDatabase;
import com.galdetor.analytics.database.UploadDatabase;
import com.galdetor.analytics.protocol.CommonParams;
import com.galdetor.analytics.protocol.EventBuilder;
import com.galdetor.core.protocol.CoreParams;
import com.galdetor.core.util.AppLogger;
import com.galdetor.core.util.GzipUtils;
import com.galdetor.core.util.JsonUtils;

import org.json.JSONObject;

public class EventRecorder {

    private Context context;
    private EventDatabase eventStore;
    private UploadDatabase payloadStore;
    private SessionConfig sessionConfig;

    public EventRecorder(Context context, SessionConfig sessionConfig, UploadDatabase payloadStore) {
        this.context = context;
        this.sessionConfig = sessionConfig;
        this.payloadStore = payloadStore;
        eventStore = new EventDatabase(context);

    }

    /**
     * Returns the new row id, or 0 when the event is null or the insert throws; callers treat a
     * value of 0 or less as failure.
     */
    private long insertEvent(JSONObject event, long timestamp)
    {
        if (event == null) {
            AppLogger.logWarning("EventRecorder", "logEvent, invalid argument");
            return 0;
        }

        long rowId = 0;

        try {
            rowId = eventStore.insertEvent(event);

            if (AppLogger.isDebugEnabled())
                AppLogger.logDebug("EventRecorder", "logEvent, JSON:\n" + event.toString());
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }

        return rowId;
    }

    public long logEvent(String eventName, long eventTime, JSONObject param)
    {
        // An empty param object is dropped, so the built event has no param key at all.
        if (param != null && param.length() == 0)
            param = null; // set null if empty

        JSONObject jsonObj = EventBuilder.buildEvent(eventName, eventTime, param);
        return insertEvent(jsonObj, eventTime);
    }

    public SessionConfig getSessionConfig() {
        return sessionConfig;
    }

    public void moveEventsToUpload(SessionTracker.SessionInfo session) {
        // A null payload store makes this a no-op.
        if (payloadStore == null)
            return;

        AppLogger.logInfo("EventRecorder", "moveEventsToUpload");

        JSONObject jsonObj = new JSONObject();
        CommonParams.putSessionInfo(jsonObj, session.sessionId, session.activityCount, session.engageStart, session.getDuration());
        // putReferrer and putDeepLink clear the stored values as they read them, so each value
        // reaches at most one payload.
        CommonParams.putReferrer(context, jsonObj);
        CommonParams.putDeepLink(context, jsonObj);
        CoreParams.putAppInfo(context, jsonObj);
        CoreParams.putDeviceInfo(jsonObj);
        CoreParams.putScreenInfo(jsonObj);
        CoreParams.putLocaleInfo(jsonObj);
        CoreParams.putNetworkInfo(context, jsonObj);
        try {
            // User ID, user properties and the stored events are added last. closeHelper runs
            // whether or not reading the events threw.
            CommonParams.putPayloadParams(context, jsonObj, eventStore.getAllEvents());
        } catch(Exception ex) {
            AppLogger.logException(ex);
        } finally {
            if (eventStore != null) {
                eventStore.closeHelper();
            }
        }

        // A failure in serialising, compressing or inserting is logged and leaves the events
        // stored for a later call.
        try {
            // json to bytes
            byte[] bytePayload = JsonUtils.toBytes(jsonObj);
            byte[] compPayload = GzipUtils.compress(bytePayload);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("EventRecorder", "payload original size(" + bytePayload.length + ") compressed size(" + compPayload.length + ")");
            }

            // insert to database; the packed events leave the event store
            if (payloadStore.insertPayload(compPayload) > 0)
                eventStore.deleteAll();
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Row count of the event store; EventHandler treats a positive count as the condition for
     * pinging the session.
     */
    public int getEventCount() {
        return eventStore.countRecords();
    }
}

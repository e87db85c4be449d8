/*
 * SDK entry point. configure validates and stores the app key. It then runs storage setup, uid
 * creation and the analytics start on the shared pool, blocking the caller until they finish.
 * Finally it starts an unawaited task that reads the advertising ID and runs StartupTask.
 * setUserLevel switches debug options when the given level matches one of several fixed encoded
 * values.
 */
package com.galdetor.core;

import android.app.Application;
import android.content.Context;

import com.galdetor.analytics.SphereAnalytics;
import com.galdetor.core.startup.StartupTask;
import com.galdetor.core.storage.DeviceStorage;
import com.galdetor.core.runtime.AdvertisingIdProvider;
import com.galdetor.core.runtime.SdkConfig;
import com.galdetor.core.runtime.TaskExecutor;
import com.galdetor.core.util.AppLogger;
import com.galdetor.core.util.IdEncoder;

import java.util.concurrent.Callable;

public class SphereApp {
    private static boolean isValidAppKey(String appKey) {
        // The key must be non-null, non-empty and contain no space. configure trims it first, so
        // only inner spaces are rejected.
        return appKey != null && !appKey.isEmpty() && !appKey.contains(" ");
    }

    private static final class SphereAnalyticsInternal extends SphereAnalytics {
        private static void startAnalytics(Application application) {
            SphereAnalytics.start(application);
        }
    }

    public static void configure(final Application application, String appKey) {
        boolean success = false;

        try {
            final Context context = application.getApplicationContext();

            AppLogger.printVerbose("Sphere Android SDK version " + SdkConfig.getVersion() + "(" + SdkConfig.getVersionCode() + ")");

            if(appKey != null) appKey = appKey.trim();
            if(!isValidAppKey(appKey)) {
                AppLogger.printError("***** Sphere SDK App Key is not valid *****");
                // Returning here skips the final failure message, so an invalid key prints only
                // this error.
                return;
            }

            AppLogger.logInfo("SphereApp", "app key: " + appKey);
            AdvertisingIdProvider.getInstance().setAppKey(appKey);

            // DeviceStorage must be ready before getUid reads it and before analytics starts.
            // callAndWait yields false if the task throws or the wait is interrupted.
            success = TaskExecutor.callAndWait(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    boolean success = false;
                    try {
                        DeviceStorage.initialize(context);
                        AppLogger.logInfo("SphereApp", "uid:" + AdvertisingIdProvider.getInstance().getUid(context));
                        SphereAnalyticsInternal.startAnalytics(application);
                        success = true;
                    } catch (Exception|Error e) {
                        AppLogger.logException(e);
                    }
                    return success;
                }
            }, false);

            // advertising id check
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdProvider idProvider = AdvertisingIdProvider.getInstance();
                        // Runs on a pool thread, so with no stored ID getAdId waits up to 3
                        // seconds for a fresh lookup before StartupTask runs.
                        String adId = idProvider.getAdId(context);
                        AppLogger.logInfo("SphereApp", "adid:" + idProvider.isAdTrackingEnabled() + ":" + adId);

                        StartupTask startup = new StartupTask();
                        startup.run(context);
                    } catch (Exception | Error e) {
                        AppLogger.logException(e);
                    }
                }
            });

        } catch (Exception|Error e) {
            AppLogger.logException(e);
        }

        // Also reached when the blocking setup task failed or an exception escaped the steps
        // above.
        if (!success)
            AppLogger.printError("Failed to initialize Sphere SDK.");
    }

    /**
     * A null test server keeps whatever server URL SdkConfig already holds.
     */
    public static void setUserLevel(Context context, String level) {
        setUserLevel(context, level, null);
    }

    public static void setUserLevel(Context context, String level, String testServer) {
        try {
            // The level is compared by its Base64 encoding; the first match wins and a
            // non-matching level changes nothing.
            String strEnc = IdEncoder.encodeBase64(level);

            if (strEnc.equals("U3BoZXJlRGVidWdVc2VyIUAjJA==") )
                AppLogger.setLogLevel(4);
            else if (strEnc.equals("U3lzdGVtTG9nVXNlcg==") ) {
                AppLogger.setLogLevel(3);
            }
            else if (strEnc.equals("dXNlVGVzdFNlcnZlciFAIyQ=") )
                SdkConfig.setTestServer(true, testServer);
            else if (strEnc.equals("c2V0T2ZmbGluZVRlc3RNb2RlIUAjJA==") ) {
                SdkConfig.setOfflineMode(true);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}

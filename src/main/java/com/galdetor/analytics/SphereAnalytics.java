package com.galdetor.analytics;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.galdetor.analytics.event2.EventHandler;
import com.galdetor.analytics.event2.LifecycleHandler;
import com.galdetor.analytics.event2.SessionConfig;
import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.core.util.AppLogger;

/**
 * Static entry point. Until start succeeds, every call except setSessionTimeout only logs an error
 * and returns.
 */
public class SphereAnalytics {
    private static EventHandler eventHandler;
    private static SessionConfig session;

    protected static void start(Application app) {
        Context context = app.getApplicationContext();
        // Making sure it's not disabled
        if (!AnalyticsPrefs.isCollectionEnabled(context)) {
            AppLogger.printError("Sphere Analytics collection disabled.");
            return;
        }

        // Only the first successful start creates the handler; repeated calls only log a warning.
        if (eventHandler == null) {
            // registerActivityLifecycleCallbacks exists only from API 14, so older devices get no
            // handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                eventHandler = new EventHandler(context, getSession());
                registerLifecycle(app);
            } else {
                AppLogger.printError("Sphere Analytics only supports on Android API level 14+.");
            }
        } else {
            AppLogger.logWarning("SphereAnalytics", "SphereAnalytics is restarted. event handler is not null.");
        }
    }

    /**
     * Returns the session settings, creating them on first use.
     */
    private static synchronized SessionConfig getSession() {
        // Synchronized so concurrent callers share one SessionConfig, the same instance given to
        // EventHandler.
        if (session == null) {
            session = new SessionConfig();
        }
        return session;
    }

    /**
     * Set registerActivityLifecycleCallbacks automatically track each activity
     *
     * @param app Application
     */
    private static void registerLifecycle(Application app) {
        try {
            LifecycleHandler lifecycleHandler = new LifecycleHandler(eventHandler);
            app.registerActivityLifecycleCallbacks(lifecycleHandler);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Enables or disables logging.
     */
    public static void enableLog(boolean enabled) {
        // 1 enables logging and 0 disables it.
        AppLogger.setLogLevel(enabled ? 1 : 0);
    }

    /**
     * log a new event
     *
     * @param eventName String
     * @param builder   ParamBuilder
     */
    public static void logEvent(String eventName, ParamBuilder builder) {
        if (eventHandler == null) {
            AppLogger.printError("Failed to log an event. Sphere Analytics is not started.");
            return;
        }
        // A null builder, or one with no parameters, sends null parameters.
        eventHandler.logEvent(eventName, (builder != null) ? builder.build() : null);
    }

    /**
     * Logs a page view event.
     *
     * @param pagePath String
     */
    public static void logPageViewEvent(String pagePath) {
        if (eventHandler == null) {
            AppLogger.printError("Failed to log a page view event. Sphere Analytics is not started.");
            return;
        }
        eventHandler.logPageView(pagePath);
    }

    /**
     * Provide a method for the developer to manually request upload events collected to be sent.
     */
    public static void requestUpload() {
        if (eventHandler == null) {
            AppLogger.printError("Failed to request upload events. Sphere Analytics is not started.");
            return;
        }
        eventHandler.handleReferrer();
    }

    public static void resetUserProperties() {
        if (eventHandler == null) {
            AppLogger.printError("Failed to reset user properties. Sphere Analytics is not started.");
            return;
        }
        eventHandler.resetUserProperties();
    }

    /**
     * This method enables/disables automatic collection of Analytics data.
     */
    public static void setAnalyticsCollectionEnabled(boolean enabled) {
        if (eventHandler == null) {
            AppLogger.printError("Failed to enable analytics collection setting. Sphere Analytics is not started.");
            return;
        }
        eventHandler.setCollectionEnabled(enabled);
    }

    /**
     * set Deep Link
     */
    public static void setDeepLink(Uri uri) {
        if (eventHandler == null) {
            AppLogger.printError("Failed to set Deep Link. Sphere Analytics is not started.");
            return;
        }
        eventHandler.handleDeepLink(uri);
    }

    /**
     * Sets the length of session timeout.
     *
     * @param millis The session timeout in milliseconds.
     */
    public static void setSessionTimeout(long millis) {
        // Goes through getSession, so the timeout can be set before start.
        long oldTimeout = getSession().getTimeoutMillis();
        getSession().setTimeoutMillis(millis);
        AppLogger.logVerbose("SphereAnalytics", "Session timeout changed from "
                + oldTimeout + " to " + getSession().getTimeoutMillis() + " milliseconds.");
    }

    /**
     * Sets the user id.
     */
    public static void setUserId(String uid) {
        if (eventHandler == null) {
            AppLogger.printError("Failed to set user id. Sphere Analytics is not started.");
            return;
        }
        eventHandler.setUserId(uid);
    }

    /**
     * Provides a way to set custom user properties.
     *
     * @param key   String
     * @param value String
     */
    public static void setUserProperty(String key, String value) {
        if (eventHandler == null) {
            AppLogger.printError("Failed to set user property. Sphere Analytics is not started.");
            return;
        }
        eventHandler.setUserProperty(key, value);
    }

    /**
     * Updates the session before the process is killed.
     */
    public static void updateSessionBeforeProcessKill() {
        if (eventHandler == null) {
            AppLogger.printError("Failed to update session. Sphere Analytics is not started.");
            return;
        }
        eventHandler.flushEvents();
    }
}

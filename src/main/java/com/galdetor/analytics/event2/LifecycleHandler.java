/*
 * Bridges Android activity lifecycle callbacks to EventHandler. Creation hands the activity to
 * handleIntent for deep link capture, and start and stop drive the activity count that opens and
 * ends sessions. The other callbacks only log or do nothing, and the memory callbacks from
 * ComponentCallbacks2 have no effect on analytics.
 */
package com.galdetor.analytics.event2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galdetor.core.util.AppLogger;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private EventHandler eventHandler;

    public LifecycleHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    private void logLifecycle(String msg) {
        AppLogger.logDebug("ApplicationLifecycleHandler", msg);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logLifecycle("onActivityCreated: " + activity.getLocalClassName());
        // Queued before onActivityStart for the same activity, so the first activity's intent is
        // read while no session is suspended.
        eventHandler.handleIntent(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logLifecycle("onActivityDestroyed: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logLifecycle("onActivityPaused: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logLifecycle("onActivityResumed: " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logLifecycle("onActivityStarted: " + activity.getLocalClassName());
        eventHandler.onActivityStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logLifecycle("onActivityStopped: " + activity.getLocalClassName());
        // Each stop has to pair with an earlier start, because EventHandler ends the session only
        // when its count returns exactly to zero.
        eventHandler.onActivityStop(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        logLifecycle("onTrimMemory, level:" + level);
    }
}

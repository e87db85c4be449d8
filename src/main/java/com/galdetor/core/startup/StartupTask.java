/*
 * Builds a JSON body listing the launcher packages found on the device, POSTs it to the startup
 * URL from SdkConfig, and reports whether the reply was 2xx. run calls onExecute directly instead
 * of going through the HttpTask executor, so the network call blocks whichever thread calls run.
 */
package com.galdetor.core.startup;

import android.content.Context;

import com.galdetor.core.network.HttpTask;
import com.galdetor.core.network.Request;
import com.galdetor.core.runtime.SdkConfig;
import com.galdetor.core.util.AppLogger;
import com.galdetor.core.util.JsonUtils;
import com.galdetor.core.util.LauncherUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;

/**
 * Startup report, sent once per configure: the installed launcher packages. The offline mode
 * sends nothing.
 */
public class StartupTask extends HttpTask<Void> {

    public StartupTask() {
        super();
        // Replaces the log tag inherited from HttpTask.
        this.tag = "StartupTask";
    }

    /**
     * Runs on the caller's thread.
     */
    public void run(Context context) {
        if (SdkConfig.offlineModeEnabled) {
            AppLogger.logInfo(tag, "offline mode, startup report skipped");
            return;
        }
        onExecute(context, null);
    }

    @Override
    public boolean onExecute(Context context, Void data) {
        JSONObject json = new JSONObject();
        Collection<String> launchers = LauncherUtils.getLauncherPackages(context);
        // A null list leaves the key out, so the body sent is just an empty object.
        if (launchers != null)
            JsonUtils.putObject(json, "launchers", new JSONArray(launchers));

        try {
            // Sent uncompressed with no extra headers; a thrown exception and a non-2xx status
            // both give false.
            return isSuccess(post(SdkConfig.getAppUrl("startup"), new Request.Post(JsonUtils.toBytes(json), false, new HashMap<String, String>())));
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
    }
}

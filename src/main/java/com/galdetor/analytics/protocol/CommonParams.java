/*
 * Static helpers that write the shared fields of an upload payload into a JSONObject and return
 * that same object for chaining. Referrer and deep link are one-shot: reading them also clears the
 * stored preference. User ID and user properties are read without being cleared. Empty event
 * lists, empty property sets and empty user IDs are left out rather than written as empty values.
 */
package com.galdetor.analytics.protocol;

import android.content.Context;

import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.analytics.storage.UserPropertyStore;
import com.galdetor.analytics.util.AnalyticsUtils;
import com.galdetor.core.protocol.CoreParams;
import com.galdetor.core.util.AppLogger;
import com.galdetor.core.util.JsonUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonParams {

    /**
     * Sets X-TIME to the current AnalyticsUtils.now() value, replacing any earlier value in the
     * same map. A failure, such as an unmodifiable map, is only logged.
     */
    public static final Map<String, String> addTimeHeader(Map<String,String> headers) {
        try {
            headers.put("X-TIME", String.valueOf(AnalyticsUtils.now()));
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }

        return headers;
    }

    public static JSONObject putDeepLink(Context context, JSONObject jsonObj) {
        String deepLink = AnalyticsPrefs.getDeepLink(context);
        if (deepLink != null) {
            // Cleared as soon as it is read. A stored empty string is therefore removed without
            // being written, so only a non-empty link reaches the payload.
            AnalyticsPrefs.setDeepLink(context, null);

            if (isNonEmpty(deepLink)) {
                JsonUtils.putString(jsonObj, "deepLink", deepLink);
            } else {
                AppLogger.logInfo("AnalyticsProtocol", "putDeepLink, skipped deep link: " + deepLink);
            }
        }
        return jsonObj;
    }

    /**
     * Writes puid, then prop, then events into the given object.
     */
    public static final JSONObject putPayloadParams(Context context, JSONObject jsonObj, JSONArray jsonEvents) {
        jsonObj = putUserId(context, jsonObj);
        jsonObj = putUserProperties(context, jsonObj);
        jsonObj = putEvents(jsonObj, jsonEvents);
        return jsonObj;
    }

    public static final JSONObject putSessionInfo(JSONObject jsonObj, String sessionId, long activityCount, long sessionDate, long duration) {
        JsonUtils.putString(jsonObj, "sid", sessionId);
        // activityCount is written through CoreParams.putSequence, which decides its key.
        CoreParams.putSequence(jsonObj, activityCount);
        JsonUtils.putLong(jsonObj, "date", sessionDate);
        JsonUtils.putLong(jsonObj, "duration", duration);
        return jsonObj;
    }

    public static final JSONObject putEvents(JSONObject jsonObj, JSONArray jsonEvents) {
        if (jsonEvents != null && jsonEvents.length() > 0) {
            return JsonUtils.putObject(jsonObj, "events", jsonEvents);
        }

        return jsonObj;
    }

    public static boolean isNonEmpty(String s) {
        return s != null && s.length() != 0;
    }

    public static final JSONObject putUserProperties(Context context, JSONObject jsonObj)
    {
        JSONObject jsonProperties = UserPropertyStore.getAll(context);
        if (jsonProperties != null && jsonProperties.length() > 0) {
            return JsonUtils.putObject(jsonObj, "prop", jsonProperties);
        }

        return jsonObj;
    }

    public static JSONObject putReferrer(Context context, JSONObject jsonObj) {
        String referrer = AnalyticsPrefs.getReferrer(context);
        // Only a null check guards this, so a stored empty referrer is still written; the stored
        // value is cleared after it is copied.
        if (referrer != null) {
            JsonUtils.putString(jsonObj, "referrer", referrer);
            AnalyticsPrefs.setReferrer(context, null);
        }
        return jsonObj;
    }

    public static final JSONObject putUserId(Context context, JSONObject jsonObj)
    {
        String userId = AnalyticsPrefs.getUserId(context);
        // Unlike referrer and deep link, the stored user ID is kept after being read, so each
        // payload carries it until it changes.
        if (userId != null && !userId.isEmpty()) {
            JsonUtils.putString(jsonObj, "puid", userId);
        }

        return jsonObj;
    }


}

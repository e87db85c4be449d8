/*
 * Builds one event object with name and date keys plus an optional param object. It returns null
 * if building throws JSONException, and EventRecorder then reports the insert as failed.
 */
package com.galdetor.analytics.protocol;

import com.galdetor.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {
    public static JSONObject buildEvent(String eventName, long eventTime, JSONObject param) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("name", eventName);
            jsonObj.put("date", eventTime);
            if (param != null)
                jsonObj.put("param", param);
        } catch (JSONException ex) {
            AppLogger.logException(ex);
            jsonObj = null;
        }
        return jsonObj;
    }
}

/*
 * Null-tolerant helpers around org.json that build objects field by field, pretty-print them and
 * convert them to and from UTF-8 bytes. Errors are logged and turned into a null or unchanged
 * return instead of being thrown.
 */
package com.galdetor.core.util;

import org.json.JSONObject;

public class JsonUtils {

    public static String toPrettyString(JSONObject json){
        try{
            return json.toString(2);
        }catch (Exception e){
            AppLogger.logException(e);
        }
        return null;
    }

    public static JSONObject putInt(JSONObject json, String name, int value){
        return JsonUtils.putObject(json, name, value);
    }

    public static JSONObject putLong(JSONObject json, String name, long value){
        return JsonUtils.putObject(json, name, value);
    }

    /**
     * A new JSONObject is made only when the value is non-null; with a null value the input,
     * possibly null, is returned untouched after a warning.
     */
    public static JSONObject putObject(JSONObject json, String name, Object value){
        try {
            if (value != null) {
                if (json == null)
                    json = new JSONObject();
                json.put(name, value);
            } else {
                AppLogger.logWarning("JSONUtil", "putObject, value is null for name: " + name);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return json;
    }

    public static JSONObject putString(JSONObject json, String name, String value) {
        // Empty strings are skipped like null ones, so putString(json, "k", "") leaves json
        // without key k.
        if (value != null && !value.isEmpty())
            json = putObject(json, name, value);
        else
            AppLogger.logWarning("JSONUtil", "put, value is invalid for name: " + name);
        return json;
    }

    public static JSONObject putBoolean(JSONObject json, String name, boolean value){
        return putObject(json, name, value);
    }

    public static JSONObject parseJson(byte[] data) {
        if (data != null) {
            try {
                // Returns null for null input or for text that does not parse as a JSON object.
                return new JSONObject(new String(data, "UTF-8"));
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        return null;
    }

    public static byte[] toBytes(JSONObject json) {
        try {
            return json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }


}

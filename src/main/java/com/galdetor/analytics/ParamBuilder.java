/*
 * Collects event parameters into a JSONObject. It keeps at most 25 distinct names, cuts string
 * values to 100 characters and replaces non-finite floating values with zero. Every setter, and
 * the constructor that copies an existing object, ends in putValue, which checks the name with
 * isValidParamName before writing. Setters return the builder so calls can be chained, and build
 * hands back the stored object, or null when nothing was stored.
 */
package com.galdetor.analytics;

import com.galdetor.analytics.util.AnalyticsUtils;
import com.galdetor.core.util.AppLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamBuilder {

    private JSONObject params;

    public ParamBuilder() {
        this(null);
    }

    /**
     * Copies each key of ev. String, Float and Double values go through their setParam overloads,
     * so truncation and the zero-for-INF/NaN rule apply. Any other type, such as Integer, Boolean
     * or a nested object, goes straight to putValue. A JSONException ends the loop but keeps the
     * keys already copied.
     */
    public ParamBuilder(JSONObject ev) {
        params = new JSONObject();
        if (ev != null) {
            try {
                for (Iterator<String> iterator = ev.keys(); iterator.hasNext(); ) {
                    String eventKey = iterator.next();
                    Object eventVal = ev.get(eventKey);
                    if (eventVal instanceof String) {
                        setParam(eventKey, (String) eventVal);
                    } else if (eventVal instanceof Float) {
                        setParam(eventKey, (float) eventVal);
                    } else if (eventVal instanceof Double) {
                        setParam(eventKey, (double) eventVal);
                    } else {
                        putValue(eventKey, eventVal);
                    }
                }
            } catch (JSONException e) {
                AppLogger.logException(e);
            }
        }
    }

    private ParamBuilder putValue(String paramName, Object value) {
        try {
            // A rejected name leaves params unchanged. A null value deletes any existing entry
            // instead of storing a null.
            if (isValidParamName(paramName)) {
                if (value != null) {
                    params.put(paramName, value);
                } else {
                    params.remove(paramName);
                }
            }
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
        return this;
    }

    private String truncateValue(String paramName, String value) {
        // A 130-character value becomes its first 100 characters. Null and values of 100
        // characters or fewer pass through unchanged.
        if (value != null && value.length() > 100) {
            String truncatedString = value.substring(0, 100);
            if (AppLogger.isErrorEnabled()) {
                AppLogger.logError("ParamBuilder", "String value can be up to 100 characters long. Param: " + paramName + "\nOriginal Value: " + value + "\nTo       Value: " + truncatedString);
            }
            return truncatedString;
        }

        return value;
    }

    public static ParamBuilder builder() {
        return new ParamBuilder();
    }

    public static ParamBuilder builder(JSONObject ev) {
        return new ParamBuilder(ev);
    }

    protected boolean isValidParamName(String paramName) {
        // The name rules themselves come from AnalyticsUtils.isValidName. Returning false makes
        // putValue skip the write.
        if (!AnalyticsUtils.isValidName("Param", paramName)) {
            return false;
        }

        // at most 25 parameters; an existing one may still be replaced
        if (params.length() >= 25 && !params.has(paramName)) {
            // With 25 names stored, a new 26th name is refused, while a new value for any of the
            // 25 still passes.
            AppLogger.logError("ParamBuilder", "Invalid parameter name: " + paramName);
            return false;
        }
        return true;
    }

    /**
     * Builds the event parameters.
     *
     * @return JSONObject, or null when no parameter is set
     */
    public JSONObject build() {
        // The same instance is returned each time, so later setParam calls on this builder also
        // change an object already handed out.
        return (params != null ? (params.length() > 0 ? params : null) : null);
    }

    /**
     * Infinite or NaN values are set to zero.
     */
    public ParamBuilder setParam(String paramName, double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            AppLogger.printError(String.format(
                    "Invalid parameter value (INF or NaN). set to zero for parameter (%s:%f)",
                        paramName, value));
            // For example, setParam("ratio", 1.0 / 0) stores 0.0 under "ratio" and prints the name
            // with the original value.
            value = 0;
        }

        return putValue(paramName, value);
    }

    /**
     * Infinite or NaN values are set to zero.
     */
    public ParamBuilder setParam(String paramName, float value) {
        if (Float.isInfinite(value) || Float.isNaN(value)) {
            AppLogger.printError(String.format(
                    "Invalid parameter value (INF or NaN). set to zero for parameter (%s:%f)",
                        paramName, value));
            value = 0;
        }

        return putValue(paramName, value);
    }

    public ParamBuilder setParam(String paramName, int value) {
        return putValue(paramName, value);
    }

    public ParamBuilder setParam(String paramName, long value) {
        return putValue(paramName, value);
    }

    /**
     * String values longer than 100 characters are truncated.
     */
    public ParamBuilder setParam(String paramName, String value) {
        // The 100-character cut happens before the name check, so an over-long value is logged
        // even when its name is then rejected.
        return putValue(paramName,
                truncateValue(paramName, value));
    }

    public ParamBuilder setParam(String paramName, boolean value) {
        return putValue(paramName, value);
    }
}

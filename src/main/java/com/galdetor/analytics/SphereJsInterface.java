package com.galdetor.analytics;

import android.webkit.JavascriptInterface;

import com.galdetor.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods exposed to WebView JavaScript. JavaScript calls arrive on a background thread, not the
 * main thread.
 */
public class SphereJsInterface {

  /**
   * Log a new event
   *
   * @param eventName  String
   * @param paramsJson String holding a JSON object
   */
  @JavascriptInterface
  public void logEvent(String eventName, String paramsJson) {
    try {
      ParamBuilder params = null;
      // Null, empty or the text "null" means no parameters.
      if (paramsJson != null && !paramsJson.isEmpty() && !"null".equals(paramsJson)) {
        try {
          JSONObject json = new JSONObject(paramsJson);
          params = new ParamBuilder(json);
        } catch (JSONException e) {
          // Malformed JSON is logged and the event is still sent without parameters.
          AppLogger.logException(e);
        }
      }
      SphereAnalytics.logEvent(eventName, params);
    } catch (Exception | Error e) {
      AppLogger.printError("SphereJsInterface, Failed to logEvent. Event Name: " + eventName);
      AppLogger.logException(e);
    }
  }

  /**
   * Logs a page view event.
   *
   * @param pagePath String
   */
  @JavascriptInterface
  public void logPageViewEvent(String pagePath) {
    SphereAnalytics.logPageViewEvent(pagePath);
  }

  /**
   * Provide a method for the developer to manually request upload events collected to be sent.
   */
  @JavascriptInterface
  public void requestUpload() {
    SphereAnalytics.requestUpload();
  }

  /**
   * This method reset custom user properties.
   */
  @JavascriptInterface
  public void resetUserProperties() {
    SphereAnalytics.resetUserProperties();
  }

  /**
   * Sets the user id.
   */
  @JavascriptInterface
  public void setUserId(String uid) {
    SphereAnalytics.setUserId(uid);
  }

  /**
   * Provides a way to set custom user properties.
   *
   * @param key   String
   * @param value String
   */
  @JavascriptInterface
  public void setUserProperty(String key, String value) {
    SphereAnalytics.setUserProperty(key, value);
  }

}

/*
 * Writes groups of shared fields into a payload JSON object in place: a sequence number, app and
 * SDK identity, device model and OS, screen metrics, locale and time zone offset, and network
 * details. Each method returns whatever its last JsonUtils put returns. Values are read at call
 * time from the identity provider, SdkConfig, DeviceInfo, Build, the default Locale and the system
 * display metrics. Only the app and network groups need a Context.
 */
package com.galdetor.core.protocol;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galdetor.core.runtime.AdvertisingIdProvider;
import com.galdetor.core.runtime.SdkConfig;
import com.galdetor.core.util.DeviceInfo;
import com.galdetor.core.util.JsonUtils;
import com.galdetor.core.util.TimeUtils;

import org.json.JSONObject;

import java.util.Locale;

/**
 * SDK-wide fields of a payload. Empty values leave their key out.
 */
public class CoreParams {

    public static JSONObject putSequence(JSONObject json, long sequence) {
        return JsonUtils.putLong(json, "seq", sequence);
    }

    public static JSONObject putAppInfo(Context context, JSONObject json) {
        // uid and adid are looked up with the context; the app key and tracking flag are not.
        AdvertisingIdProvider idProvider = AdvertisingIdProvider.getInstance();
        JsonUtils.putString(json, "appKey", idProvider.getAppKey());
        JsonUtils.putString(json, "uid", idProvider.getUid(context));
        JsonUtils.putString(json, "adid", idProvider.getAdId(context));
        JsonUtils.putBoolean(json, "adTracking", idProvider.isAdTrackingEnabled());
        JsonUtils.putString(json, "pkg", context.getPackageName());
        JsonUtils.putString(json, "appVer", DeviceInfo.getVersionName(context));
        JsonUtils.putLong(json, "appVerCode", DeviceInfo.getVersionCode(context));
        JsonUtils.putString(json, "sdkVer", SdkConfig.getVersion());
        return JsonUtils.putInt(json, "sdkVerCode", SdkConfig.getVersionCode());
    }

    public static JSONObject putDeviceInfo(JSONObject json) {
        JsonUtils.putString(json, "model", Build.MODEL);
        JsonUtils.putString(json, "manufacturer", Build.MANUFACTURER);
        JsonUtils.putString(json, "os", "Android");
        JsonUtils.putString(json, "osVer", Build.VERSION.RELEASE);
        return JsonUtils.putInt(json, "apiLevel", Build.VERSION.SDK_INT);
    }

    public static JSONObject putScreenInfo(JSONObject json) {
        // Resources.getSystem gives metrics for the whole display, not for any one window or
        // activity.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // density is a float, so it goes through putObject instead of an int put.
        JsonUtils.putObject(json, "density", dm.density);
        JsonUtils.putInt(json, "width", dm.widthPixels);
        return JsonUtils.putInt(json, "height", dm.heightPixels);
    }

    public static JSONObject putLocaleInfo(JSONObject json) {
        Locale locale = Locale.getDefault();
        JsonUtils.putString(json, "lang", locale.getLanguage());
        JsonUtils.putString(json, "country", locale.getCountry());
        return JsonUtils.putInt(json, "tz", TimeUtils.getTimeZoneOffsetMinutes());
    }

    public static JSONObject putNetworkInfo(Context context, JSONObject json) {
        JsonUtils.putString(json, "network", DeviceInfo.getNetworkType(context));
        JsonUtils.putString(json, "carrier", DeviceInfo.getOperatorName(context));
        return JsonUtils.putString(json, "countryCode", DeviceInfo.getCountryCodeUpper(context));
    }
}

/*
 * Reads app version, locale, telephony, display and network details from Android system services
 * for a given Context. Each getter catches its own exceptions, logs them through AppLogger and
 * returns the null fallback instead of throwing; the version code returns 0 instead. Display
 * values come from a single DisplayMetrics cached in a static field on first use.
 */
package com.galdetor.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class DeviceInfo {

    /**
     * Shared failure result for the String getters, so callers must handle null.
     */
    private static final String fallback = null;
    /**
     * Filled from whichever Context asks first and not refreshed afterwards.
     */
    private static DisplayMetrics displayMetrics;

    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            final String packageName = context.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi.versionName;
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return fallback;
    }

    public static long getVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            final String packageName = context.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // From API 28 the long code is read; older releases only offer the int field, which is
            // widened here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return versionCode;
    }

    /**
     * Tries the network country, then the SIM country, then the configured locale, accepting only
     * two-character values; for example, an empty network ISO falls through to the SIM value.
     */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String code = null;
            if (tm != null) {
                code = tm.getNetworkCountryIso();
                if (code != null && code.length() == 2)
                    return code;
                code = tm.getSimCountryIso();
                if (code != null && code.length() == 2)
                    return code;
            }
            Locale locale = null;
            // From API 24 the first entry of the locale list is used, while earlier versions read
            // the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            code = locale.getCountry();
            if (code != null && code.length() == 2)
                return code;
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return fallback;
    }

    public static String getCountryCodeUpper(Context context) {
        String code = getCountryCode(context);
        // Upper-casing follows the default locale, and null passes through unchanged.
        return (code != null) ? code.toUpperCase() : code;
    }

    public static float getDensity(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.density;
    }

    public static float getHeightPixels(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // If the WindowManager lookup throws, the new DisplayMetrics object is still cached and
        // returned unfilled, and later calls do not retry.
        if (displayMetrics == null) {
            try {
                displayMetrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        return displayMetrics;
    }

    public static float getWidthPixels(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static String getLanguage(Context context) {
        try {
            Resources resources = context.getResources();
            // Reads the configuration's single locale field on every API level, without the
            // version check used in getCountryCode.
            return resources.getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return fallback;
    }

    public static String getNetworkType(Context context) {
        try {
            return NetworkUtils.getActiveNetworkType(context);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return fallback;
    }

    public static String getOperatorName(Context context) {
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null){
                final String operator = tm.getNetworkOperatorName();
                // A null or empty network operator name falls back to the SIM operator name, which
                // is returned as is.
                return operator != null && !operator.isEmpty() ? operator : tm.getSimOperatorName();
            }
        }catch (Exception e){
            AppLogger.logException(e);
        }
        return fallback;
    }
}

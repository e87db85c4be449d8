/*
 * Keeps the app's settings and screen state in the default SharedPreferences and shows a screen
 * for the on/off settings. The screen builds its rows from R.xml.app_settings, shows each row's
 * stored state as its summary and flips the stored boolean on a tap. The static read and write
 * methods let the rest of the app share the same values. Every write uses apply(), so the next
 * read sees the new value at once while the disk write happens later. getBoolean holds the
 * defaults of the on/off settings, and every other reader passes its own default.
 */
package com.android.jcam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.velvoro.filter.sticker.beauty.camera.R;

/**
 * The settings screen, and the app-level settings and screen state in the default
 * SharedPreferences. Each row of the screen turns its setting on or off when tapped.
 */
public class AppSettings extends PreferenceActivity {

    /**
     * These are the keys read through getBoolean. A row's preference key must equal one of them
     * for a tap on that row to change what the matching reader returns.
     */
    public static final String KEY_LOGO = "app_pref_settings_logo_key";
    public static final String KEY_SHUTTER_MUTE = "app_pref_settings_shutter_mute_key";
    public static final String KEY_START_WITH_CAMERA = "app_pref_settings_start_with_camera_key";
    public static final String KEY_TOUCH_CAPTURE = "app_pref_settings_touch_capture_key";
    public static final String KEY_SHOW_AFTER_CAPTURE = "app_pref_settings_show_after_capture_key";
    public static final String KEY_HIDE_CLEAR = "app_pref_settings_hide_clear_key";

    /**
     * These keys hold state kept by the screens rather than settings shown as rows.
     */
    private static final String KEY_APP_GUIDE_SHOWN = "app_guide_shown";
    private static final String KEY_LOGO_INDEX = "logo_index";
    private static final String KEY_TIME_STAMP_NEW_COUNT = "time_stamp_new_count";
    private static final String KEY_TIME_STAMP_SELECTED = "time_stamp_selected";
    private static final String KEY_TIME_STAMP_DATE = "time_stamp_date";
    private static final String KEY_TIME_STAMP_X = "time_stamp_x";
    private static final String KEY_TIME_STAMP_Y = "time_stamp_y";
    private static final String KEY_SCREEN_LAYOUT = "screen_layout";
    private static final String KEY_CAPTURE_AT_ONCE = "capture_at_once";
    private static final String KEY_HASHTAG_SETTING_NEW_COUNT = "hashtag_setting_new_count";
    private static final String KEY_LAUNCHER_NEW_COUNT = "launcher_new_count";
    private static final String KEY_CLEAR_X = "clear_position_x";
    private static final String KEY_CLEAR_Y = "clear_position_y";
    private static final String KEY_EXPOSURE_ENABLED = "exposure_enabled";
    private static final String KEY_LAST_CAPTURE_URI = "last_capture_uri";

    /** A "new" badge or coach screen shows while its countdown is above 0. */
    private static final int NEW_INDICATOR_COUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_settings);
        PreferenceScreen screen = getPreferenceScreen();
        // Only direct children of the screen get a summary here. Preferences nested in a category
        // or sub-screen are not visited.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            updateSummary(screen.getPreference(i));
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        String key = preference.getKey();
        // The current value is read through getBoolean, so the default is what gets flipped: a
        // first tap on the logo row stores false.
        getPrefs(this).edit().putBoolean(key, !getBoolean(this, key)).apply();
        updateSummary(preference);
        // true marks the click as handled.
        return true;
    }

    private void updateSummary(Preference preference) {
        // The summary follows the stored value or its default, so an untouched logo row reads as
        // on.
        preference.setSummary(getBoolean(this, preference.getKey()) ? R.string.setting_on : R.string.setting_off);
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The launcher menu is the app guide: the first main launch shows it even when the camera
     * would open directly.
     */
    public static boolean checkAndRunAppGuide(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        // Returns true only on the first call, because it stores the flag before returning, and
        // every later call gets false.
        if (prefs.getBoolean(KEY_APP_GUIDE_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_APP_GUIDE_SHOWN, true).apply();
        return true;
    }

    /** A setting of the screen. The logo and the photo view after a capture are on by default. */
    public static boolean getBoolean(Context context, String key) {
        // Example: with nothing stored, KEY_LOGO reads true and KEY_TOUCH_CAPTURE reads false.
        boolean defaultValue = KEY_LOGO.equals(key) || KEY_SHOW_AFTER_CAPTURE.equals(key);
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static boolean readStartWithCamera(Context context) {
        return getBoolean(context, KEY_START_WITH_CAMERA);
    }

    public static boolean readTouchCapture(Context context) {
        return getBoolean(context, KEY_TOUCH_CAPTURE);
    }

    public static boolean readShowAfterCapture(Context context) {
        return getBoolean(context, KEY_SHOW_AFTER_CAPTURE);
    }

    public static boolean readClearHidden(Context context) {
        return getBoolean(context, KEY_HIDE_CLEAR);
    }

    /** An index into LogoMenu.ITEMS; 0 is LogoMenu.LOGO_DEFAULT, no logo. */
    public static int readLogoIndex(Context context) {
        return getPrefs(context).getInt(KEY_LOGO_INDEX, 0);
    }

    public static void writeLogoIndex(Context context, int index) {
        getPrefs(context).edit().putInt(KEY_LOGO_INDEX, index).apply();
    }

    public static int readTimeStampNewIndicatorCountDown(Context context) {
        // With nothing stored the countdown reads NEW_INDICATOR_COUNT, so on a fresh install it
        // stays above 0 until a lower count is written.
        return getPrefs(context).getInt(KEY_TIME_STAMP_NEW_COUNT, NEW_INDICATOR_COUNT);
    }

    public static void writeTimeStampNewIndicatorCountDown(Context context, int count) {
        getPrefs(context).edit().putInt(KEY_TIME_STAMP_NEW_COUNT, count).apply();
    }

    /** 0 for none, n for entry n-1 of the time stamp list. */
    public static int readTimeStampSelected(Context context) {
        return getPrefs(context).getInt(KEY_TIME_STAMP_SELECTED, 0);
    }

    public static void writeTimeStampSelected(Context context, int position) {
        getPrefs(context).edit().putInt(KEY_TIME_STAMP_SELECTED, position).apply();
    }

    /** The date a D-day stamp counts from; today when none was chosen. */
    public static long readTimeStampDate(Context context) {
        // The default is taken at each call, so until a date is written the result moves with the
        // clock.
        return getPrefs(context).getLong(KEY_TIME_STAMP_DATE, System.currentTimeMillis());
    }

    public static void writeTimeStampDate(Context context, long date) {
        getPrefs(context).edit().putLong(KEY_TIME_STAMP_DATE, date).apply();
    }

    /** The time stamp centre in fractions of the preview, or null for the default place. */
    public static PointF readTimeStampPosition(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Only the x key decides whether a place exists; the y read falls back to 0 when y is
        // absent.
        if (!prefs.contains(KEY_TIME_STAMP_X)) return null;
        return new PointF(prefs.getFloat(KEY_TIME_STAMP_X, 0), prefs.getFloat(KEY_TIME_STAMP_Y, 0));
    }

    /** null forgets the stored place. */
    public static void writeTimeStampPosition(Context context, PointF p) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (p == null) {
            // Both keys are removed so that a later read returns null.
            editor.remove(KEY_TIME_STAMP_X).remove(KEY_TIME_STAMP_Y);
        } else {
            editor.putFloat(KEY_TIME_STAMP_X, p.x).putFloat(KEY_TIME_STAMP_Y, p.y);
        }
        editor.apply();
    }

    /** The id of the chosen screen layout (ScreenLayoutController), 0 = 4:3. */
    public static int readScreenLayout(Context context) {
        return getPrefs(context).getInt(KEY_SCREEN_LAYOUT, 0);
    }

    public static void writeScreenLayout(Context context, int id) {
        getPrefs(context).edit().putInt(KEY_SCREEN_LAYOUT, id).apply();
    }

    public static boolean readCaptureAtOnce(Context context) {
        return getPrefs(context).getBoolean(KEY_CAPTURE_AT_ONCE, false);
    }

    public static void writeCaptureAtOnce(Context context, boolean atOnce) {
        getPrefs(context).edit().putBoolean(KEY_CAPTURE_AT_ONCE, atOnce).apply();
    }

    public static int readHashtagSettingNewIndicatorCountDown(Context context) {
        return getPrefs(context).getInt(KEY_HASHTAG_SETTING_NEW_COUNT, NEW_INDICATOR_COUNT);
    }

    public static void writeHashtagSettingNewIndicatorCountDown(Context context, int count) {
        getPrefs(context).edit().putInt(KEY_HASHTAG_SETTING_NEW_COUNT, count).apply();
    }

    public static int readLauncherNewIndicatorCountDown(Context context) {
        return getPrefs(context).getInt(KEY_LAUNCHER_NEW_COUNT, NEW_INDICATOR_COUNT);
    }

    public static void writeLauncherNewIndicatorCountDown(Context context, int count) {
        getPrefs(context).edit().putInt(KEY_LAUNCHER_NEW_COUNT, count).apply();
    }

    public static void writeClearPosition(Context context, float x, float y) {
        getPrefs(context).edit().putFloat(KEY_CLEAR_X, x).putFloat(KEY_CLEAR_Y, y).apply();
    }

    /** The stored position of the clear button, or (defX, defY) when none is stored. */
    public static PointF readClearPosition(Context context, float defX, float defY) {
        SharedPreferences prefs = getPrefs(context);
        // Each coordinate falls back on its own, so a stored x with no y gives (x, defY).
        return new PointF(prefs.getFloat(KEY_CLEAR_X, defX), prefs.getFloat(KEY_CLEAR_Y, defY));
    }

    public static boolean readExposureEnabled(Context context) {
        return getPrefs(context).getBoolean(KEY_EXPOSURE_ENABLED, false);
    }

    public static void writeExposureEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(KEY_EXPOSURE_ENABLED, enabled).apply();
    }

    public static Uri readLastCaptureUri(Context context) {
        String uri = getPrefs(context).getString(KEY_LAST_CAPTURE_URI, null);
        // Nothing stored gives null rather than an empty uri.
        return uri != null ? Uri.parse(uri) : null;
    }

    /** null clears the stored uri. */
    public static void writeLastCaptureUri(Context context, Uri uri) {
        // SharedPreferences treats a null string value as a remove, so a later read gives null.
        getPrefs(context).edit().putString(KEY_LAST_CAPTURE_URI, uri != null ? uri.toString() : null).apply();
    }

    /** The stored camera controls of this class go back to their defaults. */
    public static void resetCameraControls(Context context) {
        // Only these four keys are removed; the on/off settings, the logo index, the positions and
        // the countdowns stay. Afterwards the readers report no time stamp, exposure off, the 4:3
        // layout and capture-at-once off.
        getPrefs(context).edit().remove(KEY_TIME_STAMP_SELECTED).remove(KEY_EXPOSURE_ENABLED)
                .remove(KEY_SCREEN_LAYOUT).remove(KEY_CAPTURE_AT_ONCE).apply();
    }
}

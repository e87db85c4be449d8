/*
 * Persists the fields of SessionTracker.SessionInfo in a preferences file of its own, separate
 * from the other analytics settings. loadSession fills an existing SessionInfo, and saveSession
 * writes all eight fields in one editor transaction, either synchronously or in the background.
 */
package com.galdetor.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetor.analytics.event2.SessionTracker;
import com.galdetor.core.storage.PrefsUtils;
import com.galdetor.core.util.AppLogger;

public class SessionPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return PrefsUtils.getSharedPreferences(context, "com.galdetor.analytics.session");
    }

    public static boolean loadSession(Context context, SessionTracker.SessionInfo sessionInfo) {
        try {
            SharedPreferences preferences = getPreferences(context);

            // Each key falls back to the field's current value, so on a first run with nothing
            // saved the object keeps its in-memory defaults. If a read throws, for example because
            // a key holds another type, the fields already read keep their new values, the rest
            // stay unchanged, and false is returned.
            sessionInfo.sessionId = preferences.getString("session_id", sessionInfo.sessionId);
            sessionInfo.sessionNumber = preferences.getLong("session_number", sessionInfo.sessionNumber);
            // Key names differ from field names: seq holds activityCount, engagement_time holds
            // engageStart and alive holds active. saveSession uses the same mapping.
            sessionInfo.activityCount = preferences.getLong("seq", sessionInfo.activityCount);
            sessionInfo.startTime = preferences.getLong("start_time", sessionInfo.startTime);
            sessionInfo.endTime = preferences.getLong("end_time", sessionInfo.endTime);
            sessionInfo.engageStart = preferences.getLong("engagement_time", sessionInfo.engageStart);
            sessionInfo.active = preferences.getBoolean("alive", sessionInfo.active);
            sessionInfo.foreground = preferences.getBoolean("foreground", sessionInfo.foreground);
            return true;
        } catch(Exception ex) {
            AppLogger.logException(ex);
            return false;
        }
    }

    public static boolean saveSession(Context context, SessionTracker.SessionInfo sessionInfo, boolean now) {
        try {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("session_id", sessionInfo.sessionId);
            editor.putLong("session_number", sessionInfo.sessionNumber);
            editor.putLong("seq",sessionInfo.activityCount);
            editor.putLong("start_time", sessionInfo.startTime);
            editor.putLong("end_time", sessionInfo.endTime);
            editor.putLong("engagement_time", sessionInfo.engageStart);
            editor.putBoolean("alive", sessionInfo.active);
            editor.putBoolean("foreground", sessionInfo.foreground);

            // commit writes to disk before returning and reports whether it succeeded. apply
            // returns at once, so true here only means the write was queued.
            if (now) {
                return editor.commit();
            } else {
                editor.apply();
                return true;
            }
        } catch(Exception ex) {
            AppLogger.logException(ex);
            return false;
        }
    }
}

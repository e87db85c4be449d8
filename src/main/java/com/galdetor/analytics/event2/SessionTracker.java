/*
 * Keeps one session record per tracker and saves it through SessionPrefs after each change.
 * startSession and onActivity go through handleSession. On the tracker's first such call,
 * handleSession logs an install or an update. It then either opens a new numbered session, when
 * the gap since the last activity exceeds the configured timeout or the calendar day changed, or
 * it resumes the current one. endSession, pingSession, onActivity and extendSession move endTime
 * forward. recordActivity counts an activity and hands the session to the recorder's upload step.
 * Every public method reads the same cached SessionInfo through getSession, which loads it from
 * storage on first use.
 */
package com.galdetor.analytics.event2;

import android.content.Context;

import com.galdetor.analytics.ParamBuilder;
import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.analytics.storage.SessionPrefs;
import com.galdetor.core.util.AppLogger;
import com.galdetor.core.util.DeviceInfo;
import com.galdetor.core.util.IdEncoder;
import com.galdetor.core.util.TimeUtils;

import org.json.JSONObject;

/**
 * Tracks app sessions and records the session, install, update and launch events.
 */
public class SessionTracker {

    private final EventRecorder recorder;
    private final Context context;
    private SessionInfo session;
    /**
     * True until the first handleSession call, so the install and update checks run at most once
     * per tracker instance.
     */
    private boolean firstCall;
    /**
     * Foreground flag of the last handleSession or endSession; onActivity checks it to decide
     * whether a plain endTime bump is enough.
     */
    private boolean inForeground;

    public SessionTracker(EventRecorder recorder) {
        this.recorder = recorder;
        this.context = recorder.getContext();
        this.session = null;
        this.firstCall = true;
        this.inForeground = false;
    }

    private void sendSessionEvent(long eventTime, long sessionNumber)
    {
        try {
            JSONObject jsonParams = UnrestrictedParamBuilder.builder()
                    .setParam("sessionNumber", sessionNumber)
                    .build();

            recorder.logEvent("#session", eventTime, jsonParams);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Shared by startSession (foreground true) and onActivity (foreground false); leaves the
     * session active, with engageStart and endTime both at eventTime, and saves it.
     */
    private void handleSession(long eventTime, boolean foreground) {
        final SessionInfo session = getSession(context);
        if (firstCall) {
            firstCall = false;
            // The update check runs only when no install was recorded; the install path already
            // stores the current version code, so a fresh install never also logs an update.
            if (!trackInstallIfNeeded(context, eventTime) )
                trackUpdateIfNeeded(context, eventTime);
        }

        if (isSessionTimeout(session, eventTime)) {
            // Closes the old session's last span at its own endTime before the new session starts,
            // so the gap up to eventTime is not counted as engaged time.
            if (session.active) {
                recordActivity(session, session.endTime);
            }

            session.startNewSession();
            session.startTime = eventTime;
            sendSessionEvent(eventTime, session.sessionNumber);

            if (!session.active) {
                AppLogger.logVerbose("SessionTracker", "Start App Session");
            }
        }
        else {
            if (session.active && session.foreground) {
                recordActivity(session, session.endTime);
            }

            if (!session.active) {
                AppLogger.logVerbose("SessionTracker", "Resume App Session");
            }
        }

        // Setting engageStart equal to endTime makes getDuration return 0 until endTime advances
        // again.
        session.engageStart = eventTime;
        session.endTime = eventTime;
        session.active = true;
        session.foreground = foreground;

        session.persist(context);
        this.inForeground = foreground;
    }

    /**
     * moveEventsToUpload sees the session while endTime minus engageStart still spans the
     * just-finished activity; engageStart is moved afterwards, so the next span starts here.
     * Swapping these steps would hand over a zero duration.
     */
    private void recordActivity(SessionInfo session, long eventTime) {
        session.endTime = eventTime;
        session.activityCount++;
        recorder.moveEventsToUpload(session);
        session.engageStart = eventTime;
    }

    private boolean trackInstallIfNeeded(Context context, long eventTime)
    {
        try {
            long installTimeMillis = AnalyticsPrefs.getInstallTime(context);
            // A stored install time of 0 means none was recorded. A non-positive eventTime is
            // stored as 1 so later runs still see a non-zero value and do not log another install.
            if (installTimeMillis == 0) {
                if (eventTime <= 0) {
                    AppLogger.logWarning("SessionTracker", "Invalid install time");
                    installTimeMillis = 1;
                } else {
                    installTimeMillis = eventTime;
                }

                AnalyticsPrefs.setInstallTime(context, installTimeMillis);
                AnalyticsPrefs.setVersionCode(context, DeviceInfo.getVersionCode(context));

                JSONObject jsonParams = ParamBuilder.builder()
                        .setParam("installAppVer", DeviceInfo.getVersionName(context))
                        .build();

                recorder.logEvent("#appInstall", eventTime, jsonParams);
                return true;
            }
        }
        catch (Exception e) {
            AppLogger.logException(e);
        }

        // Also reached after an exception, in which case handleSession goes on to the update
        // check.
        return false;
    }

    private void trackAppLaunch(Context context, long eventTime)
    {
        try {
            recorder.logEvent("#appLaunch", eventTime, null);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private boolean isSessionTimeout(SessionInfo session, long eventTime) {
        // Example: with a 30,000 ms timeout, endTime 100,000 and eventTime 130,001 give a gap of
        // 30,001, which is a timeout.
        boolean timeout = eventTime - session.endTime > recorder.getSessionConfig().getTimeoutMillis();

        if(!timeout) {
            long oneDay = 1000 * 60 * 60 * 24; // 1일:86400000 ms
            // Integer division by the day length numbers days since the epoch in UTC. startTime
            // 86,399,999 is day 0 and eventTime 86,400,000 is day 1, so a session is split even 1
            // ms apart. This check uses startTime, not endTime.
            long oldDay = session.startTime / oneDay;
            long newDay = eventTime / oneDay;
            if(oldDay != newDay) {
                timeout = true;
                AppLogger.logInfo("SessionTracker", "Session timeout by One Day, previous:" + oldDay + ", current:" + newDay);
            }
        } else AppLogger.logInfo("SessionTracker", "Session timeout by expire time: " + (eventTime - session.endTime));

        return timeout;
    }

    private boolean trackUpdateIfNeeded(Context context, long eventTime)
    {
        try {
            long curVerCode = DeviceInfo.getVersionCode(context);
            long prevVerCode = AnalyticsPrefs.getVersionCode(context);

            if (curVerCode != prevVerCode) {
                // The new code is stored before the event is logged, so the same version is not
                // reported again on the next start.
                AnalyticsPrefs.setVersionCode(context, curVerCode);

                JSONObject jsonParams = ParamBuilder.builder()
                        .setParam("updateAppVer", DeviceInfo.getVersionName(context))
                        .build();

                recorder.logEvent("#appUpdate", eventTime, jsonParams);
                return true;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return false;
    }

    /**
     * Mutable session record. reset clears only the times and flags; sessionId, sessionNumber and
     * activityCount survive a failed load or save.
     */
    public static class SessionInfo {
        public String sessionId;
        public long sessionNumber;
        public long activityCount;

        public long startTime;
        public long endTime;
        public long engageStart;

        public boolean active;
        public boolean foreground;

        private SessionInfo() {
            this.sessionId = null;
            this.sessionNumber = 0;
            this.activityCount = 0;

            reset();
        }

        public static SessionInfo load(Context context) {
            SessionInfo si = new SessionInfo();
            si.restore(context);
            return si;
        }

        private void save(Context context, boolean immediate) {
            // A failed save resets the in-memory times and flags, so the next timeout check sees
            // endTime 0.
            if(!SessionPrefs.saveSession(context, this, immediate) ) {
                reset();
            }
        }

        private void restore(Context context) {
            if(!SessionPrefs.loadSession(context, this)) {
                reset();
            }
        }

        /**
         * Non-immediate save used by most paths; extendSession alone requests an immediate one.
         */
        private void persist(Context context) {
            save(context, false);
        }

        private void reset() {
            endTime = 0;
            startTime = 0;
            engageStart = 0;
            active = false;
            foreground = false;
        }

        /**
         * Engaged time of the current span. A negative value, where engageStart lies after
         * endTime, is logged with the full state and reported as 0; for example engageStart 5,000
         * and endTime 4,000 give 0.
         */
        public long getDuration() {
            long duration = endTime - engageStart;
            if (duration < 0) {
                AppLogger.logWarning("SessionInfo", "Invalid session duration: " + duration);
                logState();
                return 0;
            }
            return duration;
        }

        /**
         * Only the id and counter change here; the caller sets startTime.
         */
        public void startNewSession()
        {
            sessionId = IdEncoder.generateId();
            sessionNumber++;
        }

        public void logState() {
            if(!AppLogger.isDebugEnabled()) return;

            AppLogger.logDebug("SessionInfo", "SESSION:" + sessionId + ":" + sessionNumber + ":" + activityCount + ":" + startTime + ":" + endTime + ":" + engageStart + ":" + active + ":" + foreground);
            AppLogger.logDebug("SessionInfo", "start:" + TimeUtils.formatTime(startTime) + ", end:" + TimeUtils.formatTime(endTime) + ", eng:" + TimeUtils.formatTime(engageStart));
        }
    }

    /**
     * Loads from storage once per tracker. The context argument matters only on that first call.
     */
    public SessionInfo getSession(Context context) {
        if (session == null) {
            session = SessionInfo.load(context);
            AppLogger.logDebug("SessionTracker", "Load Session Info");
            session.logState();
        }
        return session;
    }

    /**
     * Records the final span up to eventTime when active. endTime is set and the session marked
     * inactive and background even when it was already inactive.
     */
    public void endSession(long eventTime) {
        SessionInfo session = getSession(context);
        if (session.active) {
            recordActivity(session, eventTime);
            AppLogger.logVerbose("SessionTracker", "End App Session");
        } else {
            AppLogger.logWarning("SessionTracker", "endForegroundSession, session is not alive.");
        }

        session.endTime = eventTime;
        session.active = false;
        session.foreground = false;
        session.persist(context);
        inForeground = false;
    }

    /**
     * Returns false and changes nothing when no session is active.
     */
    public boolean pingSession(long eventTime) {
        SessionInfo session = getSession(context);
        if (session.active) {
            recordActivity(session, eventTime);
            session.persist(context);
            return true;
        }
        return false;
    }

    public void onActivity(long eventTime) {
        SessionInfo session = getSession(context);
        // While a foreground session is active, activity only pushes endTime forward and never
        // backwards. Otherwise it goes through handleSession as background, which may open a new
        // session.
        if (session.active && inForeground) {
            if (eventTime > session.endTime) {
                session.endTime = eventTime;
                session.persist(context);
            }
        } else {
            handleSession(eventTime, false);
        }
    }

    public void startSession(long eventTime)
    {
        handleSession(eventTime, true);
        // Logged after handleSession so "#appLaunch" follows any install, update or session event
        // from the same start.
        trackAppLaunch(context, eventTime);
    }

    /**
     * Same forward-only endTime bump as onActivity, but skipped when the session is inactive, and
     * saved immediately.
     */
    public void extendSession(long eventTime)
    {
        SessionInfo session = getSession(context);
        if (session.active && eventTime > session.endTime) {
            session.endTime = eventTime;
            session.save(context, true);
        }
    }
}

/*
 * Coordinates app analytics. Each public method other than the constructor wraps its work in an
 * EventTask and queues it on the executor, and the state fields are touched only from inside those
 * tasks. Activity start and stop calls drive the session: a start with no session suspended calls
 * startSession and uploads pending payloads. When the count of started activities falls to zero, a
 * delayed task on the main looper ends the session unless another activity starts first. Events
 * and page views go through EventRecorder, session bookkeeping through SessionTracker, and sending
 * stored payloads through EventUploader.
 */
package com.galdetor.analytics.event2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.analytics.storage.UserPropertyStore;
import com.galdetor.analytics.util.AnalyticsUtils;
import com.galdetor.core.runtime.TaskExecutor;
import com.galdetor.core.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EventHandler {

    final SessionTracker sessionTracker;
    final EventRecorder eventRecorder;
    final EventUploader eventUploader;
    final PageViewTracker pageViewTracker;
    /**
     * True from the end of each onActivityStart task until the session end task finishes; while it
     * is true, later starts skip startSession and handleIntent ignores activities.
     */
    private boolean sessionSuspended;
    /**
     * Delay before the session end task runs after the last activity stops; a value of zero or
     * less runs it straight away on the executor thread.
     */
    private long backgroundDelayMs;
    /**
     * Number of activities started but not yet stopped; it changes only inside executor tasks.
     */
    private int activityCount;

    private final Context context;
    private final Handler mainHandler;
    private final ExecutorService executor;
    /**
     * Weak, so a finished activity can still be collected. It holds the most recently started
     * activity and is cleared when the count returns to zero.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Build order matters. The recorder needs the uploader's payload store, and the session tracker and
     * page view tracker need the recorder. A 500 ms delay before ending the session lets one activity
     * stop and the next start without ending it.
     */
    public EventHandler(Context context, SessionConfig sessionConfig) {
        this.context = context;
        this.activityCount = 0;
        this.sessionSuspended = false;
        this.backgroundDelayMs = 500;      // Default: 500 ms
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = TaskExecutor.createSingleThreadExecutor("EventHandler");

        eventUploader = new EventUploader(context);
        eventRecorder = new EventRecorder(context, sessionConfig, eventUploader.getPayloadStore());
        sessionTracker = new SessionTracker(eventRecorder);
        pageViewTracker = new PageViewTracker(eventRecorder);
    }

    /**
     * Calls pingSession only when the event store holds at least one event; an empty store leads
     * to no session call. Callers use it before user data changes.
     */
    private void maybeEndSession(long timestamp) {
        if (eventRecorder.getEventCount() > 0) {
            sessionTracker.pingSession(timestamp);
        }
    }

    /**
     * Returns false when both values are null, are the same object or are equal strings, and true
     * otherwise; for example null against "a", or "a" against "b", counts as a change.
     */
    private boolean isValueChanged(String newValue, String oldValue) {
        if (newValue == oldValue)
            return false;

        if (oldValue != null) {
            if (oldValue.equals(newValue))
                return false;
        }

        if (newValue != null) {
            if (newValue.equals(oldValue))
                return false;
        }

        return true;
    }

    /**
     * Starts an upload only when the payload store has rows, and returns whether it did.
     */
    private boolean uploadIfPending() {
        if (eventUploader.getPendingCount() > 0) {
            AppLogger.logVerbose("EventHandler", "Request to upload events.");
            eventUploader.upload(context);
            return true;
        }
        return false;
    }

    /**
     * Base for queued work. The timestamp is taken when the task object is built on the caller's
     * thread, so a call's time does not shift while the task waits in the queue.
     */
    private abstract class EventTask implements Runnable {
        private final long timestamp;

        public EventTask() {
            this.timestamp = AnalyticsUtils.now();
        }

        /**
         * Hook that runs after execute even when execute threw; subclasses use it to update flags.
         */
        public void afterRun() {
        }

        public abstract void execute(long timestamp);

        /**
         * Exceptions and Errors from execute are logged and swallowed, then afterRun still runs,
         * and its own exceptions are logged too.
         */
        @Override
        public void run() {
            try {
                execute(timestamp);
            } catch (Exception ex) {
                AppLogger.logException(ex);
            } catch (Error err) {
                AppLogger.logException(err);
            } finally {
                try {
                    afterRun();
                } catch (Exception ex) {
                    AppLogger.logException(ex);
                }
            }
        }
    }

    /**
     * Posted on the main looper when the last activity stops; it only moves the real work back
     * onto the executor, so activityCount is read there.
     */
    private Runnable sessionEndTask = new Runnable() {
        @Override
        public void run() {
            executor.execute(new EventTask() {
                @Override
                public void execute(long timestamp) {
                    // An activity that started after this task was posted but before it ran keeps
                    // the session open.
                    if (activityCount > 0) {
                        AppLogger.logWarning("EventHandler", "Activity count is not zero.");
                    } else {
                        sessionTracker.endSession(timestamp);
                        // The upload runs after endSession, so the pending count it checks
                        // includes anything endSession added.
                        uploadIfPending();
                    }
                }

                @Override
                public void afterRun() {
                    // Cleared even when the count was not zero, so the next onActivityStart calls
                    // startSession again.
                    sessionSuspended = false;
                }
            });
        }
    };

    public void handleIntent(Object activity) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                // 이 메소드는 Activity onCreate 에서만 호출된다. 따라서 session suspended 인 경우는 동작하지 않도록 한다.
                if (sessionSuspended)
                    return;

                // Only an Activity whose intent has ACTION_VIEW yields a deep link; other objects
                // and intents are ignored.
                if (activity instanceof Activity) {
                    Intent intent = ((Activity) activity).getIntent();
                    if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                        DeepLinkExtractor.extractDeepLink(context, intent.getData());
                    }
                }
            }
        });
    }

    /**
     * The stored referrer decides the path: if one is present, the session is marked active and
     * pinged; if not, the event-count check in maybeEndSession applies. Either way, pending
     * payloads are uploaded afterwards.
     */
    public void handleReferrer() {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                String referrer = AnalyticsPrefs.getReferrer(context);
                if (referrer != null) {
                    sessionTracker.onActivity(timestamp);
                    sessionTracker.pingSession(timestamp);
                } else {
                    // Referrer 가 없을 때만 session end 처리
                    maybeEndSession(timestamp);
                }

                uploadIfPending();
            }
        });
    }

    /**
     * Stores the URI as the deep link without the suspended check that handleIntent applies.
     */
    public void handleDeepLink(Uri uri) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                DeepLinkExtractor.extractDeepLink(context, uri);
            }
        });
    }

    /**
     * A null or empty name is rejected before onActivity runs, so an invalid name never touches
     * the session. A row id of zero or less means the insert failed.
     */
    public void logPageView(String pageName) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                if (pageName == null) {
                    AppLogger.printError("Page name is required and can't be null.");
                    return;
                }

                if (pageName.length() == 0) {
                    AppLogger.printError("Page name is required and can't be empty.");
                    return;
                }

                sessionTracker.onActivity(timestamp);

                long rowId = pageViewTracker.trackPageView(pageName, timestamp);
                if (rowId > 0)
                    AppLogger.logVerbose("EventHandler", "Log pageView Event. Page name: " + pageName);
                else
                    AppLogger.logError("EventHandler", "Failed to log pageView Event. Page name: " + pageName);
            }
        });
    }

    /**
     * isValidName decides acceptance, and a rejected name returns before the session is touched. A
     * row id above zero means the event was stored.
     */
    public void logEvent(String name, JSONObject param) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                if (!AnalyticsUtils.isValidName("Event", name)) {
                    return;
                }

                sessionTracker.onActivity(timestamp);

                long rowId = eventRecorder.logEvent(name, timestamp, param);
                if (rowId > 0)
                    AppLogger.logVerbose("EventHandler", "Log event. Event name: " + name);
                else
                    AppLogger.logError("EventHandler", "Failed to log event. Event name: " + name);
            }
        });
    }

    public void setCollectionEnabled(boolean enabled) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                AnalyticsPrefs.setCollectionEnabled(context, enabled);
                AppLogger.logVerbose("EventHandler", "Analytics collection enabled: " + enabled);
            }
        });
    }

    public void setUserId(String userId) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                String oldValue;
                int maxUserIdLen = 100;
                // A null ID passes these checks and replaces the stored one. An empty ID or one
                // over 100 characters is rejected: 100 characters pass and 101 fail.
                if (userId != null) {
                    if (userId.length() > maxUserIdLen) {
                        AppLogger.printError("User ID can be up to " + maxUserIdLen + " characters long. User: " + userId);
                        return;
                    } else if (userId.isEmpty()) {
                        AppLogger.printError("User ID can not be empty.");
                        return;
                    }
                }
                oldValue = AnalyticsPrefs.getUserId(context);
                // maybeEndSession runs before the new ID is stored, so anything it triggers that
                // reads the user ID still sees the previous value.
                if (isValueChanged(userId, oldValue)) {
                    maybeEndSession(timestamp);
                    AnalyticsPrefs.setUserId(context, userId);
                } else {
                    AppLogger.logDebug("EventHandler", "User ID is same to previous");
                }
                AppLogger.logVerbose("EventHandler", "setUserId: " + userId);
            }
        });
    }

    public void setUserProperty(String name, String value) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                // Name validity is checked first, then the length limits: names over 24 characters
                // and values over 36 are rejected. A null value passes and is compared and stored
                // like any other.
                if (!AnalyticsUtils.isValidName("UserProperty", name)) {
                    return;
                }

                int maxNameLen = 24; // 24
                if (name != null && name.length() > maxNameLen) {
                    AppLogger.printError("Property name can be up to " + maxNameLen + " characters long. Name: " + name);
                    return;
                }

                int maxPropertyLen = 36; // 36
                if (value != null && value.length() > maxPropertyLen) {
                    AppLogger.printError("Property value can be up to " + maxPropertyLen + " characters long. Value: " + value);
                    return;
                }

                String oldValue = UserPropertyStore.getValue(context, name);
                // As in setUserId, the session call happens before the new value is written.
                if (isValueChanged(value, oldValue)) {
                    maybeEndSession(timestamp);
                    UserPropertyStore.setValue(context, name, value);
                } else {
                    AppLogger.logDebug("EventHandler", "User Property is same to previous");
                }
                AppLogger.logVerbose("EventHandler", "setUserProperty: (" + name + ":" + value + ")");
            }
        });

    }

    public void resetUserProperties() {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                // With no stored properties, both the session call and the clear are skipped.
                int propertyCount = UserPropertyStore.count(context);
                if (propertyCount > 0) {
                    maybeEndSession(timestamp);
                    UserPropertyStore.clear(context);
                }
                AppLogger.logVerbose("EventHandler", "resetUserProperties");
            }
        });
    }

    public void flushEvents() {
        // Unlike the other calls, this one waits up to 300 ms for extendSession to finish. A
        // timeout or failure is only logged, and a queued task still runs later.
        Future<?> future = executor.submit(new EventTask() {
            @Override
            public void execute(long timestamp) {
                sessionTracker.extendSession(timestamp);
            }
        });
        try {
            future.get(300, TimeUnit.MILLISECONDS);
        } catch(Exception ex) {
            AppLogger.logException(ex);
        }
    }

    public void onActivityStart(Object activity) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                // Counts the start, remembers the activity and cancels any pending session end;
                // startSession and the upload run only for the first start after the last session
                // end.
                ++activityCount;

                if (activity instanceof Activity) {
                    activityRef = new WeakReference<>((Activity)activity);
                }

                // Cancel the task that would be end session
                mainHandler.removeCallbacks(sessionEndTask);

                if (!sessionSuspended) {
                    sessionTracker.startSession(timestamp);
                    uploadIfPending();
                }
            }

            @Override
            public void afterRun() {
                // Set after every start, so later starts within the same session skip
                // startSession.
                sessionSuspended = true;
            }
        });
    }

    public void onActivityStop(Object activity) {
        executor.execute(new EventTask() {
            @Override
            public void execute(long timestamp) {
                --activityCount;

                // Reaching zero extends the session, drops the activity reference and schedules
                // the end task, cancelling any earlier post first so that only one end task is
                // pending.
                if (activityCount == 0) {
                    activityRef = null;
                    sessionTracker.extendSession(timestamp);

                    AppLogger.logDebug("EventHandler", "Session handler, delay:" + backgroundDelayMs);
                    mainHandler.removeCallbacks(sessionEndTask);
                    // With the default 500 ms, a stop at time t followed by a start before t+500
                    // lets onActivityStart remove the post. If the post has already fired, the
                    // activityCount check in the end task catches the start instead.
                    if (backgroundDelayMs > 0)
                        mainHandler.postDelayed(sessionEndTask, backgroundDelayMs);
                    else
                        sessionEndTask.run();
                }
            }
        });
    }
}

/*
 * Drives a SessionTracker through timed starts and ends and checks when the session number
 * advances and when events leave the recorder for the upload store. The recorder and the
 * UploadDatabase are built on the same application context and handed to the tracker. All times
 * are plain millisecond values passed in, so the wall clock plays no part.
 */
package com.galdetor.analytics.event2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galdetor.analytics.database.UploadDatabase;
import com.galdetor.core.util.GzipUtils;
import com.galdetor.core.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Session timeout and day change; events move to the upload store once. */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    /**
     * One UTC day in milliseconds, 24 × 60 × 60 × 1000, used to place starts just before and after
     * a midnight.
     */
    private static final long DAY = 86400000L;

    @Test
    public void idleTimeoutAndDayChangeStartNewSessions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SessionConfig config = new SessionConfig();
        // The starts below sit on either side of this limit: t+2000 is 1000 ms after the end at
        // t+1000, while t+63001 is 60001 ms after the end at t+3000.
        config.setTimeoutMillis(60000);
        UploadDatabase uploads = new UploadDatabase(context);
        EventRecorder recorder = new EventRecorder(context, config, uploads);
        SessionTracker tracker = new SessionTracker(recorder);
        // Read once before any start; the asserts below see the tracker updating this same object.
        SessionTracker.SessionInfo session = tracker.getSession(context);
        // Day 20000 plus half a day is UTC noon, far from any day change.
        long t = 20000 * DAY + DAY / 2;

        tracker.startSession(t);                // #appInstall, #session, #appLaunch
        tracker.endSession(t + 1000);
        assertEquals(0, recorder.getEventCount());
        // The stored payload is gzip-compressed and must be decompressed before it can be parsed
        // as JSON.
        JSONObject payload = JsonUtils.parseJson(GzipUtils.decompress(uploads.queryFirstRecord().payload));
        assertEquals(3, payload.getJSONArray("events").length());

        tracker.startSession(t + 2000);         // resumed within the timeout
        assertEquals(1, session.sessionNumber);
        tracker.endSession(t + 3000);
        tracker.startSession(t + 63001);        // idle past the timeout
        assertEquals(2, session.sessionNumber);

        // Two seconds before UTC midnight at the start of day 21000.
        tracker.startSession(21000 * DAY - 2000);
        assertEquals(3, session.sessionNumber);
        tracker.endSession(21000 * DAY - 1000);
        tracker.startSession(21000 * DAY + 1000); // two seconds later, but the next (UTC) day
        assertEquals(4, session.sessionNumber);
        assertEquals(4, uploads.countRecords());
    }
}

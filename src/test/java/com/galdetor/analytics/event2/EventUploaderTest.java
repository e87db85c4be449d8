/*
 * Runs EventUploader.onExecute directly against an UploadServer, first at a stopped server's URL
 * and then at a live one, to check the stored fail count. Each failing run raises the count while
 * the payload stays queued; at a stored 20, the next failure empties the queue and sets the count
 * to 0. A run that sends every payload resets the count to 0.
 */
package com.galdetor.analytics.event2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.core.runtime.SdkConfig;
import com.galdetor.core.util.GzipUtils;
import com.galdetor.server.UploadServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fail counter: failing runs count up, the 21st empties the store, a run sending all resets it. */
@RunWith(RobolectricTestRunner.class)
public class EventUploaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Turns the test server off so later tests use the default endpoint.
        SdkConfig.setTestServer(false, null);
    }

    @Test
    public void failCounter() throws Exception {
        UploadServer server = new UploadServer();
        // The URL of a server that has been stopped refuses connections, so every upload to it
        // fails.
        String deadUrl = server.getUrl();
        server.stop();
        SdkConfig.setTestServer(true, deadUrl);
        EventUploader uploader = new EventUploader(context);
        // One gzip-compressed payload is queued for each phase.
        uploader.getPayloadStore().insertPayload(GzipUtils.compress("{}".getBytes()));

        // A failed run returns false and raises the count from 0 to 1.
        assertFalse(uploader.onExecute(context, null));
        assertEquals(1, AnalyticsPrefs.getUploadFailCount(context));
        // Setting 19 jumps ahead; the next failure gives 20 and the payload is still queued.
        AnalyticsPrefs.setUploadFailCount(context, 19);
        assertFalse(uploader.onExecute(context, null));
        assertEquals(20, AnalyticsPrefs.getUploadFailCount(context));
        assertEquals(1, uploader.getPendingCount());
        // At 20 the next failure drops the queued payload and resets the count to 0.
        assertFalse(uploader.onExecute(context, null));
        assertEquals(0, AnalyticsPrefs.getUploadFailCount(context));
        assertEquals(0, uploader.getPendingCount());

        server = new UploadServer();
        SdkConfig.setTestServer(true, server.getUrl());
        // A non-zero count before a run where every send succeeds must end at 0.
        AnalyticsPrefs.setUploadFailCount(context, 5);
        uploader.getPayloadStore().insertPayload(GzipUtils.compress("{}".getBytes()));
        uploader.getPayloadStore().insertPayload(GzipUtils.compress("{}".getBytes()));
        assertTrue(uploader.onExecute(context, null));
        assertEquals(0, AnalyticsPrefs.getUploadFailCount(context));
        assertEquals(0, uploader.getPendingCount());
        // The two queued payloads arrive as two separate requests.
        assertEquals(2, server.getReceived().size());
        server.stop();
    }
}

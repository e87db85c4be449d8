/*
 * Runs the analytics SDK as the app starts it, through Application.onCreate, against a local
 * UploadServer whose URL is set as the test server. restartSdk clears the SDK's static handler and
 * its lifecycle callbacks before each start, because Robolectric keeps that state between tests.
 * await advances the main looper and sleeps in turns until background work shows up in prefs or
 * databases. The tests inspect the gzip event posts the server received, the collection switch,
 * the limits on user id and properties, the JavaScript bridge and the session end time.
 */
package com.galdetor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galdetor.analytics.database.EventDatabase;
import com.galdetor.analytics.database.UploadDatabase;
import com.galdetor.analytics.event2.LifecycleHandler;
import com.galdetor.analytics.storage.AnalyticsPrefs;
import com.galdetor.analytics.storage.SessionPrefs;
import com.galdetor.analytics.storage.UserPropertyStore;
import com.galdetor.core.runtime.AdvertisingIdProvider;
import com.galdetor.core.runtime.SdkConfig;
import com.galdetor.server.UploadServer;
import com.julymonster.analytics.AnalyticsEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The SDK as the app runs it: started by the app's Application, uploading to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SphereAnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private UploadServer server;

    @Before
    public void setUp() throws Exception {
        server = new UploadServer();
        // Points the SDK at the local server before the app starts it, so every upload reaches
        // this process.
        SdkConfig.setTestServer(true, server.getUrl());
        restartSdk(true);
    }

    @After
    public void tearDown() throws Exception {
        // The SDK is dropped before the test server is turned off and stopped, so no later upload
        // goes to a real endpoint.
        restartSdk(false);
        SdkConfig.setTestServer(false, null);
        server.stop();
    }

    /** The SDK keeps static state across Robolectric tests: drop it, then start the app again. */
    private void restartSdk(boolean start) throws Exception {
        // Clearing the static eventHandler forces the next start to build a new one.
        Field handler = SphereAnalytics.class.getDeclaredField("eventHandler");
        handler.setAccessible(true);
        handler.set(null, null);
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(app)).removeIf(c -> c instanceof LifecycleHandler);
        if (start)
            app.onCreate();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds, each moving looper time by 100 ms and sleeping 50 ms of real time:
        // about 40 s of looper time and 20 s of real time before the timeout assertion.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private List<UploadServer.Received> eventPosts() {
        List<UploadServer.Received> posts = new ArrayList<>();
        // Only posts under /event/ are kept; other paths the server received are ignored.
        for (UploadServer.Received r : server.getReceived())
            if (r.path.startsWith("/event/")) posts.add(r);
        return posts;
    }

    private static int count(List<JSONObject> payloads, String key, String value) {
        int n = 0;
        for (JSONObject p : payloads)
            if (value.equals(p.optString(key))) n++;
        return n;
    }

    @Test
    public void appSessionEventsAndOneShotValuesReachTheServer() throws Exception {
        // Starting an activity begins a session, which should yield the #appInstall, #appLaunch
        // and #session events.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        AnalyticsEvent.get(app, "Capture").setParam("Filter", "Lomo").setParam("ScreenRatio", 0.75f)
                .setParam("CameraFront", 1L).send();
        SphereAnalytics.logEvent("Setting_Click", null);
        // A name that starts with a digit is dropped, so 1_invalid must not appear in the uploaded
        // names.
        SphereAnalytics.logEvent("1_invalid", ParamBuilder.builder().setParam("a", 1));
        SphereAnalytics.logPageViewEvent("home");
        SphereAnalytics.setUserId("user7");
        SphereAnalytics.setUserProperty("level", "gold");
        SphereAnalytics.setDeepLink(Uri.parse("velvoro://open/camera"));
        new SphereReferrerReceiver().onReceive(app,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        SphereAnalytics.requestUpload();
        activity.pause().stop();

        // the session ends 500 ms after the last activity stops: its payload is the last one
        await(() -> !SessionPrefs.getPreferences(app).getBoolean("alive", true)
                && new UploadDatabase(app).countRecords() == 0);
        List<UploadServer.Received> posts = eventPosts();
        List<JSONObject> payloads = new ArrayList<>();
        List<String> names = new ArrayList<>();
        String uid = AdvertisingIdProvider.getInstance().getUid(app);
        for (UploadServer.Received post : posts) {
            // Each post goes to /event/ plus the advertising-id uid, is gzip-encoded and carries
            // an x-time header.
            assertEquals("/event/" + uid, post.path);
            assertEquals("gzip", post.headers.get("content-encoding"));
            assertTrue(post.headers.containsKey("x-time"));
            JSONObject payload = new JSONObject(post.json);
            for (String key : new String[] {"sid", "seq", "date", "duration", "uid", "appKey"})
                assertTrue(key, payload.has(key));
            JSONArray events = payload.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                names.add(event.getString("name"));
                if (event.getString("name").equals("Capture"))
                    assertEquals("Lomo", event.getJSONObject("param").getString("Filter"));
            }
            payloads.add(payload);
        }
        // Sorting removes the dependence on upload order; each of the six names must appear
        // exactly once, so nothing is lost or duplicated.
        names.sort(null);
        assertEquals("[#appInstall, #appLaunch, #pageView, #session, Capture, Setting_Click]", names.toString());
        // The referrer and the deep link each ride on exactly one payload, and are not repeated in
        // later ones.
        assertEquals(1, count(payloads, "referrer", "utm_source=test"));
        assertEquals(1, count(payloads, "deepLink", "velvoro://open/camera"));
        // The session's final payload carries the user id and the user property.
        JSONObject last = payloads.get(payloads.size() - 1);
        assertEquals("user7", last.getString("puid"));
        assertEquals("gold", last.getJSONObject("prop").getString("level"));
        assertEquals(0, new EventDatabase(app).countRecords());
    }

    @Test
    public void disabledCollectionRecordsNothingFromTheNextStart() throws Exception {
        SphereAnalytics.setAnalyticsCollectionEnabled(false);
        // The switch is written in the background; the SDK is restarted only once it is stored,
        // because it takes effect from the next start.
        await(() -> !AnalyticsPrefs.isCollectionEnabled(app));
        restartSdk(true);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        AnalyticsEvent.get(app, "Capture").send();
        SphereAnalytics.setUserProperty("level", "gold");
        activity.pause().stop();
        // One second of looper time passes the 500 ms session end, and the sleep gives background
        // threads time to act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);

        assertEquals(0, new EventDatabase(app).countRecords());
        assertNull(UserPropertyStore.getValue(app, "level"));
        assertEquals(0, eventPosts().size());
    }

    @Test
    public void userIdAndPropertyLimitsAndReset() throws Exception {
        // Neither a 101-character id nor an empty one leaves a user id stored.
        SphereAnalytics.setUserId(new String(new char[101]).replace('\0', 'u'));
        SphereAnalytics.setUserId("");
        // A 25-character name, a 37-character value and a dashed name are rejected; the
        // 24-character name with its 36-character value and "ok" are kept, so the count is 2.
        SphereAnalytics.setUserProperty("abcdefghijklmnopqrstuvwxy", "v");
        SphereAnalytics.setUserProperty("tooLong", "0123456789012345678901234567890123456");
        SphereAnalytics.setUserProperty("bad-name", "v");
        SphereAnalytics.setUserProperty("abcdefghijklmnopqrstuvwx", "012345678901234567890123456789012345");
        SphereAnalytics.setUserProperty("ok", "v");
        // "ok" is the last property set, so once it is stored the earlier calls are taken as
        // processed.
        await(() -> UserPropertyStore.getValue(app, "ok") != null);
        assertNull(AnalyticsPrefs.getUserId(app));
        assertEquals(2, UserPropertyStore.count(app));

        SphereAnalytics.resetUserProperties();
        await(() -> UserPropertyStore.count(app) == 0);
    }

    @Test
    public void jsInterfaceLogsEventsWithTheirParams() throws Exception {
        SphereJsInterface js = new SphereJsInterface();
        // Valid JSON becomes the event's param object; for Open_Click the broken JSON still logs
        // the event but without a param.
        js.logEvent("Share_Click", "{\"Target\":\"mail\"}");
        js.logEvent("Open_Click", "{broken");
        js.logPageViewEvent("web");
        EventDatabase events = new EventDatabase(app);
        // The page view is logged last, so seeing it means the two events before it are stored.
        await(() -> events.getAllEvents().toString().contains("#pageView"));

        JSONArray all = events.getAllEvents();
        for (int i = 0; i < all.length(); i++) {
            JSONObject event = all.getJSONObject(i);
            if (event.getString("name").equals("Share_Click"))
                assertEquals("mail", event.getJSONObject("param").getString("Target"));
            if (event.getString("name").equals("Open_Click"))
                assertFalse(event.has("param"));
        }
        assertTrue(all.toString().contains("Open_Click"));
    }

    @Test
    public void flushSavesTheSessionEndTime() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Once the session is alive, its stored end_time is the baseline.
        await(() -> SessionPrefs.getPreferences(app).getBoolean("alive", false));
        long end = SessionPrefs.getPreferences(app).getLong("end_time", 0);

        // Looper time and a real sleep both move forward, so the flush below must store a strictly
        // later end_time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(20);
        SphereAnalytics.updateSessionBeforeProcessKill();
        assertTrue(SessionPrefs.getPreferences(app).getLong("end_time", 0) > end);
    }
}

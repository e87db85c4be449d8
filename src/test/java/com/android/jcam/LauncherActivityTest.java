/*
 * Robolectric tests for the launcher screen. They build LauncherActivity with different intents,
 * preferences and a static video-recording flag, click its entries, and read the intent each click
 * started from the activity's shadow. Click analytics are checked by polling the SDK's event
 * database, after the SDK's static handler is reset for this test's application. The loading
 * overlay is checked by moving the main looper's clock forward.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.android.camera.CameraActivity;
import com.android.gallery3d.app.GalleryActivity;
import com.galdetor.analytics.SphereAnalytics;
import com.galdetor.analytics.database.EventDatabase;
import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.utils.ApiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The SDK keeps its handler across Robolectric tests: start it again for this test's app. */
    private void restartSdk() throws Exception {
        Field handler = SphereAnalytics.class.getDeclaredField("eventHandler");
        handler.setAccessible(true);
        // Passing null as the target writes the static field, clearing it before the application's
        // onCreate runs again.
        handler.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The click events in the SDK's event store, once `count` of them are there. */
    private List<String> clickEvents(int count) throws Exception {
        List<String> names = new ArrayList<>();
        // Polls at most 100 times, 50 ms apart, so it waits up to about 5 seconds. If fewer than
        // count click events ever appear, it returns the shorter list and the caller's assertion
        // fails.
        for (int i = 0; i < 100 && names.size() < count; i++) {
            Thread.sleep(50);
            // Each round rebuilds the list from a fresh read, so events are not counted twice
            // across rounds.
            names.clear();
            JSONArray events = new EventDatabase(context).getAllEvents();
            for (int j = 0; j < events.length(); j++) {
                String name = events.getJSONObject(j).getString("name");
                if (name.endsWith("_Click")) names.add(name);
            }
        }
        return names;
    }

    private Intent click(LauncherActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns and consumes the next intent the activity started, or null if the click started
        // nothing, so each call sees only its own click's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesStartTheirActivitiesWithTheirExtrasAndSendOneEventEach() throws Exception {
        restartSdk();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With ApiHelper.SUPPORT_VIDEO_RECORDING at its false default, the video entry is hidden
        // and the selfie entry is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_macaron_video).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_macaron_selfie).getVisibility());

        Intent cam = click(activity, R.id.btn_macaron_cam);
        assertEquals(CameraActivity.class.getName(), cam.getComponent().getClassName());
        // The plain camera entry starts CameraActivity without camera_selfie; the selfie entry
        // sets it to true.
        assertTrue(!cam.hasExtra("camera_selfie"));
        Intent selfie = click(activity, R.id.btn_macaron_selfie);
        assertEquals(CameraActivity.class.getName(), selfie.getComponent().getClassName());
        assertTrue(selfie.getBooleanExtra("camera_selfie", false));
        Intent edit = click(activity, R.id.btn_macaron_edit);
        assertEquals(GalleryActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, edit.getData());
        assertTrue(edit.getBooleanExtra("edit", false));
        Intent album = click(activity, R.id.btn_macaron_album);
        assertEquals(GalleryActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("*.*", album.getType());
        Intent settings = click(activity, R.id.btn_settings);
        assertEquals(AppSettings.class.getName(), settings.getComponent().getClassName());

        // The flag is static, so it is set before a second activity is built. The finally block
        // restores false even if an assertion here fails, so later tests never see it set.
        ApiHelper.SUPPORT_VIDEO_RECORDING = true;
        try {
            activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.btn_macaron_selfie).getVisibility());
            Intent video = click(activity, R.id.btn_macaron_video);
            // This is the camera2 package's CameraActivity, not the one the camera entry opens.
            assertEquals(com.android.camera2.CameraActivity.class.getName(), video.getComponent().getClassName());
        } finally {
            ApiHelper.SUPPORT_VIDEO_RECORDING = false;
        }
        // One event per click, in the order the entries were clicked.
        assertEquals(List.of("MacaronCam_Click", "MacaronSelfie_Click", "MacaronEdit_Click",
                "MacaronGallery_Click", "Setting_Click", "MacaronVideo_Click"), clickEvents(6));
        // Waiting longer and reading again checks that no click was logged a second time.
        Thread.sleep(200);
        assertEquals(6, clickEvents(6).size());
    }

    @Test
    public void loadingScreenHidesAfterTwoSecondsEarlierAfterTheBannerAndOnTap() {
        // Created only: the banner loads when the screen resumes.
        LauncherActivity waiting = Robolectric.buildActivity(LauncherActivity.class).create().get();
        View loading = waiting.findViewById(R.id.loading_screen);
        // The activity is only created, so only the timer can hide the overlay: still visible at
        // 1999 ms, gone at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, loading.getVisibility());

        LauncherActivity withBanner = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        loading = withBanner.findViewById(R.id.loading_screen);
        // After setup() resumes the activity and pending work runs, the overlay is still up; it is
        // gone within a further 500 ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, loading.getVisibility());

        LauncherActivity tapped = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        loading = tapped.findViewById(R.id.loading_screen);
        // A tap hides the overlay at once, without moving the clock.
        loading.performClick();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void startWithCameraOpensTheCameraFromTheSecondMainLaunch() {
        // apply() updates the in-memory preferences at once, so the activities built below read
        // true.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(AppSettings.KEY_START_WITH_CAMERA, true).apply();
        Intent main = new Intent(Intent.ACTION_MAIN).setClass(context, LauncherActivity.class);

        // The first main launch shows the launcher: it neither finishes nor starts another
        // activity.
        ActivityController<LauncherActivity> first = Robolectric.buildActivity(LauncherActivity.class, main).setup();
        assertTrue(!first.get().isFinishing());
        assertEquals(null, shadowOf(first.get()).getNextStartedActivity());

        // The second launch, though only created, already starts the camera in a new cleared task
        // and finishes itself.
        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class, main).create().get();
        Intent camera = shadowOf(second).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, camera.getFlags());
        assertTrue(second.isFinishing());
    }
}

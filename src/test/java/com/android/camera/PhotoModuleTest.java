/*
 * Drives the camera screen the way a user would, under Robolectric, and checks what the camera,
 * the media store and the views end up in. Each test builds the screen with CameraScreen.start and
 * usually hands it a preview surface with surfaceReady. It then clicks, touches or idles the main
 * looper, and reads back camera parameters, stored rows, the saved JPEG's pixels and EXIF, or the
 * dialogs shown. The static CameraScreen fields that configure the fake camera are shared by every
 * test, so setUp resets them and installs a fresh FakeMediaStore before each one. Tests change
 * those fields before the camera they affect is opened: before start, a restart, or a switch.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.jcam.AppSettings;
import com.android.jcam.FakeMediaStore;
import com.android.jcam.LauncherActivity;
import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.ui.MultiToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

/** The camera screen's jobs, each as its user does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG data, as the saved photo's EXIF is written
@Config(shadows = CameraScreen.JpegCamera.class)
public class PhotoModuleTest {
    /**
     * Shorthand for the switch-camera button, which two tests click to move to camera id 1.
     */
    private static final int SWITCH = R.id.btn_switch_camera;

    /**
     * Replaced in each setUp; tests count its rows to tell how many photos a capture stored.
     */
    private FakeMediaStore mStore;

    @Before
    public void setUp() {
        // Registered for the media authority before any screen starts, so captures insert rows
        // here and their uris open the files that were written.
        mStore = FakeMediaStore.install();
        // Each capture hands back this 64x48 JPEG unless a test replaces it; the saved-photo test
        // expects it turned to 48x64.
        CameraScreen.jpeg = CameraScreen.makeJpeg(64, 48, 0xffff0000);
        // With no flash-mode list the flash toggle stays hidden; the torch test supplies one.
        CameraScreen.flashModes = null;
        CameraScreen.zoom = false;
        // Reset to 0 so an exposure range set by one test does not carry into the next.
        CameraScreen.exposure = 0;
        // the photo view after a capture is its own screen
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AppSettings.KEY_SHOW_AFTER_CAPTURE, false).commit();
    }


    @Test
    public void opensTheCameraAndStartsThePreview() {
        CameraScreen s = CameraScreen.start(null);
        assertEquals(0, s.module().getCameraId());
        // Opening alone does not start the preview; it waits for a surface.
        assertFalse(shadowOf(s.camera()).isPreviewing());

        // Once the surface exists the preview runs and the module settles in IDLE.
        s.surfaceReady(1080, 1440);
        assertTrue(shadowOf(s.camera()).isPreviewing());
        assertEquals(PhotoModule.IDLE, s.module().getCameraState());
    }

    @Test
    public void selfieStartOpensTheFrontCamera() {
        // The camera_selfie extra makes the screen open camera id 1 instead of the default 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("camera_selfie", true);
        assertEquals(1, CameraScreen.start(intent).module().getCameraId());
    }

    @Test
    public void shutterSavesThePhotoAndShowsItAsTheLastCapture() throws Exception {
        CameraScreen s = CameraScreen.start(null);
        s.surfaceReady(1080, 1440);

        s.view(R.id.shutter_button).performClick();
        // Drains the work queued by the click, so the save has finished before the last-capture
        // uri is read.
        CameraScreen.idle();

        // Settings keep the newest saved photo's uri; a capture that saved nothing leaves it null.
        Uri last = AppSettings.readLastCaptureUri(s.activity);
        assertNotNull(last);
        Bitmap saved;
        try (InputStream in = s.activity.getContentResolver().openInputStream(last)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // the back camera's picture turned upright (sensor at 90 degrees)
        assertEquals(48, saved.getWidth());
        assertEquals(64, saved.getHeight());
        // The uri must also pass the module's own validity check, not just open.
        assertTrue(s.module().isValidDataUri(last));
        ImageView thumb = s.view(R.id.preview_thumb);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertNotNull(thumb.getDrawable());
        View shutter = s.view(R.id.shutter_button);
        // By the end of a capture the shutter must be enabled and fully opaque, both as view alpha
        // and as image alpha.
        assertTrue(shutter.isEnabled());
        assertEquals(1f, shutter.getAlpha(), 0f);
        assertEquals(255, ((ImageView) shutter).getImageAlpha());
        assertEquals(PhotoModule.IDLE, s.module().getCameraState());
    }

    @Test
    public void emptyJpegSavesNothing() {
        // A zero-length picture must store no row and record no last uri, and must leave the
        // shutter usable and the preview running.
        CameraScreen.jpeg = new byte[0];
        CameraScreen s = CameraScreen.start(null);
        s.surfaceReady(1080, 1440);

        s.view(R.id.shutter_button).performClick();
        CameraScreen.idle();

        assertTrue(mStore.rows.isEmpty());
        assertNull(AppSettings.readLastCaptureUri(s.activity));
        assertTrue(s.view(R.id.shutter_button).isEnabled());
        assertTrue(shadowOf(s.camera()).isPreviewing());
    }

    @Test
    public void switchButtonAndVerticalFlingMoveToTheOtherCamera() {
        CameraScreen s = CameraScreen.start(null);
        s.surfaceReady(1080, 1440);

        s.view(SWITCH).performClick();
        CameraScreen.idle();
        assertEquals(1, s.module().getCameraId());
        assertTrue(s.module().isFrontCamera());
        assertTrue(shadowOf(s.camera()).isPreviewing());

        View overlay = s.view(R.id.render_overlay);
        // Pairs of x, y points along the overlay: a drag down from y 60 through 160 to 260
        // switches to the back camera, and the reverse drag switches back.
        CameraScreen.touch(overlay, 150, 60, 150, 160, 150, 260);
        CameraScreen.idle();
        assertEquals(0, s.module().getCameraId());
        CameraScreen.touch(overlay, 150, 260, 150, 160, 150, 60);
        CameraScreen.idle();
        assertEquals(1, s.module().getCameraId());
    }

    @Test
    public void withTouchCaptureATapOnThePreviewSavesOnePhoto() {
        // Touch capture is turned on before the screen starts, so a tap on the preview takes a
        // photo.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AppSettings.KEY_TOUCH_CAPTURE, true).commit();
        CameraScreen s = CameraScreen.start(null);
        s.surfaceReady(1080, 1440);
        // A tap: the same point given for down and for up.
        CameraScreen.touch(s.view(R.id.render_overlay), 150, 150, 150, 150);
        CameraScreen.idle();
        assertEquals(1, mStore.rows.size());
    }

    @Test
    public void pinchZoomsWhenTheCameraOffersZoom() {
        CameraScreen.zoom = true;
        CameraScreen s = CameraScreen.start(null);
        s.surfaceReady(1080, 1440);
        View overlay = s.view(R.id.render_overlay);
        int[] at = new int[2];
        // Events go to the decor view in window coordinates, so the overlay's window offset is
        // added to each finger position.
        overlay.getLocationInWindow(at);
        // two fingers at x 60 and 260, y 200, moved apart by 50 px each, as the window delivers them
        long t = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Down, second-finger down, three moves, second-finger up, then up; the pointer index 1 is
        // packed into the action bits for the second finger's events.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // For i = 0 to 6, clamp(i - 1, 0, 3) * 50 / 3 gives 0, 0, 16, 33, 50, 50, 50, so the
            // gap between the fingers grows 200, 232, 266, 300 px over the moves.
            int spread = 50 * Math.max(0, Math.min(3, i - 1)) / 3;
            MotionEvent.PointerCoords[] fingers = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            fingers[0].x = at[0] + 60 - spread;
            fingers[1].x = at[0] + 260 + spread;
            fingers[0].y = fingers[1].y = at[1] + 200;
            // The first and last events carry one pointer and the rest carry two, matching the
            // pointer-down and pointer-up framing.
            int count = i == 0 || i == actions.length - 1 ? 1 : 2;
            // All events share one down time, and each is stamped 20 ms after the one before.
            s.activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i],
                    count, ids, fingers, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Only requires that spreading the fingers raised the zoom above 0.
        assertTrue(s.camera().getParameters().getZoom() > 0);
    }

    @Test
    public void timerCountsDownThenCaptures() {
        CameraScreen s = CameraScreen.start(null);
        s.surfaceReady(1080, 1440);
        MultiToggleButton timer = s.view(R.id.btn_timer);
        timer.performClick(); // 3 s

        s.view(R.id.shutter_button).performClick();
        CameraScreen.idle();
        assertTrue(s.ui().isCountingDown());
        // With the 3 s timer the shutter starts a count-down instead of shooting: at 2 s nothing
        // is stored yet, and by 4 s the count-down is over with one photo saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(mStore.rows.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(s.ui().isCountingDown());
        assertEquals(1, mStore.rows.size());
    }

    @Test
    public void torchToggleWhenTheCameraOffersTorch() {
        CameraScreen s = CameraScreen.start(null);
        // No flash modes are set in setUp, so the flash toggle is hidden.
        assertEquals(View.GONE, s.view(R.id.toggle_flash).getVisibility());
        // Pausing and stopping here, then starting and resuming below, reopens the screen so it
        // picks up the flash modes set in between.
        s.controller.pause().stop();

        CameraScreen.flashModes = "off,on,auto,torch";
        s.controller.start().resume();
        CameraScreen.idle();
        ToggleButton flash = s.view(R.id.toggle_flash);
        assertEquals(View.VISIBLE, flash.getVisibility());

        // Each click alternates between torch and off.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, s.camera().getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, s.camera().getParameters().getFlashMode());
    }

    @Test
    public void exposureBarSetsTheCameraExposure() {
        CameraScreen s = CameraScreen.start(null);
        ToggleButton toggle = s.view(R.id.toggle_exposure);
        toggle.performClick();
        assertEquals(View.VISIBLE, s.view(R.id.exposure_container).getVisibility());

        SeekBar bar = s.view(R.id.seekbar_exposure);
        int min = s.camera().getParameters().getMinExposureCompensation();
        // Progress counts from the camera's minimum, so EV = progress + min; with the back
        // camera's -6, progress 9 gives 3.
        bar.setProgress(-min + 3);
        assertEquals(3, s.camera().getParameters().getExposureCompensation());

        toggle.performClick(); // off resets to 0 EV
        assertEquals(0, s.camera().getParameters().getExposureCompensation());
    }

    @Test
    public void exposureBarFollowsTheRangeOfTheCameraSwitchedTo() {
        CameraScreen s = CameraScreen.start(null); // the back camera: -6..6
        ComboPreferences front = new ComboPreferences(s.activity);
        // Preferences scoped to camera id 1 receive a saved exposure of 6 before the switch to
        // that camera.
        front.setLocalId(s.activity, 1);
        CameraSettings.writeExposure(front, 6);
        CameraScreen.exposure = 12; // the front camera: -12..12
        s.view(SWITCH).performClick();
        CameraScreen.idle();

        SeekBar bar = s.view(R.id.seekbar_exposure);
        assertEquals(6, s.camera().getParameters().getExposureCompensation());
        // 18 = 6 - (-12): the saved EV shifted by the front camera's minimum.
        assertEquals(18, bar.getProgress());
        // 24 is the top of the 0..24 bar, which maps to +12 EV and reads as 100%.
        bar.setProgress(24);
        assertEquals(12, s.camera().getParameters().getExposureCompensation());
        assertEquals("100%", ((TextView) s.view(R.id.exposure_value)).getText().toString());
    }

    /** The focus ring: 36 dp around the tap (density 1 here), white while focusing, then green. */
    @Test
    public void tapFocusesWhereTapped() {
        CameraScreen s = CameraScreen.start(null);
        s.surfaceReady(1080, 1440);
        View overlay = s.view(R.id.render_overlay);
        CameraScreen.touch(overlay, 100, 150, 100, 150);

        // The tap at 100, 150 starts autofocus, and the state stays FOCUSING until the callback
        // arrives.
        assertEquals(PhotoModule.FOCUSING, s.module().getCameraState());
        assertTrue(shadowOf(s.camera()).hasRequestedAutoFocus());
        // 136 is 100 + 36, a point on the ring; the tapped point itself stays transparent (0).
        assertEquals(Color.WHITE, pixel(overlay, 136, 150));
        assertEquals(0, pixel(overlay, 100, 150));
        // A successful autofocus result returns the module to IDLE and turns the ring green.
        shadowOf(s.camera()).invokeAutoFocusCallback(true, s.camera());
        assertEquals(PhotoModule.IDLE, s.module().getCameraState());
        assertEquals(Color.GREEN, pixel(overlay, 136, 150));
    }

    /**
     * Draws the view into an ARGB bitmap of its own size and returns one pixel, where 0 means
     * nothing was drawn; x and y are view-local and must lie inside the view.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void clearAllDialogResetsTheControls() {
        CameraScreen s = CameraScreen.start(null);
        MultiToggleButton timer = s.view(R.id.btn_timer);
        timer.performClick();
        // The clear-all button gets a down and up at 5, 5, and that opens a confirmation dialog.
        CameraScreen.touch(s.view(R.id.btn_clear_all), 5, 5, 5, 5);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming resets the timer to its first choice and stores "0" under the timer key.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraScreen.idle();
        assertEquals(0, timer.getSelectIndex());
        assertEquals("0", new ComboPreferences(s.activity).getString(PhotoModule.KEY_TIMER, null));
    }

    @Test
    public void locationQuestionOnlyOnTheFirstStart() {
        CameraScreen s = CameraScreen.start(null);
        // On the first start the screen asks about recording location; the positive button stores
        // "on".
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraScreen.idle();
        assertEquals("on", new ComboPreferences(s.activity).getString(PhotoModule.KEY_RECORD_LOCATION, null));

        // Clears the recorded dialogs, so a null here after the second start means no question was
        // asked.
        ShadowAlertDialog.reset();
        CameraScreen.start(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPhotoTakenWithLocationOnCarriesItsGpsTagsAndWithLocationOffNone() throws Exception {
        // The location permission and a passive last-known position give the screen a location to
        // write into the photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(37.5665);
        here.setLongitude(-126.978);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        CameraScreen s = CameraScreen.start(null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.surfaceReady(1080, 1440);

        s.view(R.id.shutter_button).performClick();
        CameraScreen.idle();
        float[] latLong = new float[2];
        // The saved JPEG's GPS tags are compared within 1e-4 degrees, because EXIF stores the
        // degrees as rationals.
        assertTrue(exif(s).getLatLong(latLong));
        assertEquals(37.5665f, latLong[0], 1e-4f);
        assertEquals(-126.978f, latLong[1], 1e-4f);

        s.module().enableRecordingLocation(false); // what No does
        s.view(R.id.shutter_button).performClick();
        CameraScreen.idle();
        // The second photo, now the last capture, carries no GPS tags.
        assertFalse(exif(s).getLatLong(latLong));
    }

    /**
     * Reads EXIF from the last capture's uri; ExifInterface parses the stream in its constructor,
     * so closing the stream afterwards is fine.
     */
    private static ExifInterface exif(CameraScreen s) throws Exception {
        try (InputStream in = s.activity.getContentResolver().openInputStream(AppSettings.readLastCaptureUri(s.activity))) {
            return new ExifInterface(in);
        }
    }

    @Test
    public void homeAndSettingsStartTheirScreens() {
        CameraScreen s = CameraScreen.start(null);
        s.view(R.id.btn_settings).performClick();
        assertEquals(com.android.jcam.AppSettings.class.getName(),
                shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());

        s.view(R.id.btn_home).performClick();
        Intent home = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        // The default of true means this passes only if the extra is present and set to false.
        assertFalse(home.getBooleanExtra("show_loading_screen", true));
        // Going home also finishes the camera screen.
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void screenshotShowsTheControls() throws Exception {
        CameraScreen s = CameraScreen.start(null);
        s.surfaceReady(1080, 1440);
        // Writes a PNG of the screen to a file, which is decoded here for pixel checks.
        File png = s.screenshot("camera_screen");
        Bitmap shot = BitmapFactory.decodeFile(png.getPath());
        // the shutter button shows over the bar
        View shutter = s.view(R.id.shutter_button);
        int[] at = new int[2];
        shutter.getLocationInWindow(at);
        int centre = shot.getPixel(at[0] + shutter.getWidth() / 2, at[1] + shutter.getHeight() / 2);
        // Samples 4 px left of the shutter as the bar behind it; a colour that differs from the
        // centre shows the shutter was drawn over the bar.
        int bar = shot.getPixel(at[0] - 4, at[1] + shutter.getHeight() / 2);
        assertTrue(centre != bar);
    }
}

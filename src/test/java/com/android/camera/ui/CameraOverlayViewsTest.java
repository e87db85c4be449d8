/*
 * Checks two views of the camera screen under Robolectric. The count-down view is inflated on its
 * own into a plain activity and driven by idling the main looper one second at a time. Its
 * finished-listener calls are counted in a one-element array, so the lambda can change the count.
 * The orientation test starts the full camera screen, changes the display's rotation, and reads
 * the camera's display orientation after each change.
 */
package com.android.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.camera.CameraScreen;
import com.velvoro.filter.sticker.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * What the camera's views show: the self-timer count-down; and the root view's report of a display
 * turned by half a turn.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraOverlayViewsTest {

    @Test
    public void countDownShowsEachSecondThenTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.count_down_layout, parent, true);
        CountDownView view = parent.findViewById(R.id.count_down_to_capture);
        TextView text = (TextView) view.getChildAt(0);
        int[] finished = {0};
        view.setCountDownFinishedListener(() -> finished[0]++);
        // setText(3) shows the idle label, and the view returns to that same text once a
        // count-down finishes.
        view.setText(3);
        assertEquals("Timer 3 s", text.getText().toString());

        view.startCountDown(3, true);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The shown number drops by one each second, and the listener is not called until all 3
        // seconds have passed.
        for (String left : new String[]{"3", "2", "1"}) {
            assertEquals(left, text.getText().toString());
            assertEquals(0, finished[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, finished[0]);
        assertFalse(view.isCountingDown());
        assertEquals("Timer 3 s", text.getText().toString());
        assertEquals(View.INVISIBLE, view.getVisibility());

        // a cancelled count-down never finishes
        view.startCountDown(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cancelled after 1 s; even after 5 more seconds the listener count stays at 1.
        view.cancelCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, finished[0]);
        assertFalse(view.isCountingDown());
    }

    @Test
    public void onlyAHalfTurnOfTheDisplayTurnsThePreview() {
        CameraScreen s = CameraScreen.start(null);
        Camera camera = s.camera();
        Display display = s.activity.getWindowManager().getDefaultDisplay();
        // In the natural rotation this camera's preview is set to 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // a quarter turn restarts the activity instead
        shadowOf(display).setRotation(Surface.ROTATION_90);
        CameraScreen.idle();
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        shadowOf(display).setRotation(Surface.ROTATION_270);
        CameraScreen.idle();
        // 90 to 270 is a half turn, which moves the preview orientation from 90 to 180.
        assertEquals(180, shadowOf(camera).getDisplayOrientation());
    }
}

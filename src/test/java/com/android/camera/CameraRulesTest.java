/*
 * Runs the camera screen under Robolectric on a 320x640 dp mdpi screen, where one dp is one pixel,
 * and checks the rules that its layout and controls follow. Each test starts the screen through
 * CameraScreen, then reaches private fields and methods of PhotoUI and PhotoModule by reflection.
 * It covers the bottom bar and preview fit for a given ratio, the surface size and focus mapping,
 * exposure percentages, and camera switching. It also covers preferences that are kept per camera
 * versus for all cameras.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvoro.filter.sticker.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** The rules the camera screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp-mdpi")
public class CameraRulesTest {
    /**
     * The switch button that the two switching tests click.
     */
    private static final int SWITCH = R.id.btn_switch_camera;

    /** Bottom bar height and colours, and the preview's fit, for a preview of ratio long/short. */
    @Test
    public void previewLayoutFollowsTheRatio() {
        CameraScreen s = CameraScreen.start(null);
        View root = s.ui().getRootView();
        View bottom = s.view(R.id.control_bottom);
        // The smallest height the bottom bar may take; the bar overlaps the preview once the
        // preview leaves less room than this.
        int minH = s.activity.getResources().getDimensionPixelSize(
                com.android.camera2.R.dimen.camera_preview_bottom_bar_min_height);
        // 320 px wide at mdpi, which the preview heights below are computed from.
        assertEquals(320, root.getWidth());

        layout(s, 1f); // below 4:3 counts as 4:3: 426 high, the bar gets the rest
        assertEquals(root.getHeight() - 426, bottom.getLayoutParams().height);
        assertEquals(0xffffffff, ((ColorDrawable) bottom.getBackground()).getColor());

        // 320 * 16 / 9 = 568.9, truncated to 568.
        layout(s, 16f / 9f); // 568 high: the bar keeps its minimum and overlaps, translucent
        assertEquals(minH, bottom.getLayoutParams().height);
        assertEquals(0x3fffffff, ((ColorDrawable) bottom.getBackground()).getColor());
        assertEquals(0xffffffff, ((ColorDrawable) root.getBackground()).getColor());

        // 320 * 3 = 960 px, more than the root holds.
        layout(s, 3f); // taller than the root: pinned to its height, the bar transparent
        ViewGroup.LayoutParams lp = s.view(R.id.preview_layout).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.height);
        // A width of 0 together with MATCH_PARENT height is what the test expects once the preview
        // is pinned to the root's height.
        assertEquals(0, lp.width);
        assertEquals(0, ((ColorDrawable) bottom.getBackground()).getColor());
        assertEquals(0xff000000, ((ColorDrawable) root.getBackground()).getColor());
    }

    /**
     * Calls the private updatePreviewLayout by reflection, then idles the main looper so that
     * posted layout work has run before the asserts.
     */
    private static void layout(CameraScreen s, float ratio) {
        ReflectionHelpers.callInstanceMethod(s.ui(), "updatePreviewLayout",
                ClassParameter.from(float.class, ratio));
        CameraScreen.idle();
    }

    /** The surface size told to the listener: the largest of the ratio inside the preview. */
    @Test
    public void aspectRatioSizesTheSurface() {
        CameraScreen s = CameraScreen.start(null);
        PhotoUI ui = s.ui();
        final List<int[]> sizes = new ArrayList<>();
        // Records each size reported, so the count shows whether a later ratio change caused a new
        // report.
        ui.setSurfaceTextureSizeChangedListener(new PhotoUI.SurfaceTextureSizeChangedListener() {
            @Override
            public void onSurfaceTextureSizeChanged(int w, int h) {
                sizes.add(new int[]{w, h});
            }
        });
        View preview = s.view(R.id.preview_layout);
        int w = preview.getWidth();
        int h = preview.getHeight();
        // The preview must be portrait for the min formulas below to hold.
        assertTrue(h > w);

        ui.updatePreviewAspectRatio(16f / 9f);
        assertEquals(1, sizes.size());
        // For example, with w 320 and h 600: 600 / 1.777 = 337, min gives 320; the height is
        // min(600, 568) = 568.
        assertEquals(Math.min(w, (int) (h / (16f / 9f))), sizes.get(0)[0]);
        assertEquals(Math.min(h, (int) (w * (16f / 9f))), sizes.get(0)[1]);

        // The test expects 9/16 to be treated the same as 16/9 and 0 to be ignored, so neither
        // adds a report.
        ui.updatePreviewAspectRatio(9f / 16f); // the same ratio, short/long
        ui.updatePreviewAspectRatio(0f); // invalid
        assertEquals(1, sizes.size());

        // the module maps taps into the camera's -1000..1000 focus space
        Rect rect = ReflectionHelpers.getField(s.module(), "mPreviewRect");
        assertEquals(new Rect(0, 0, w, h), rect);
        // A tap at the top centre maps x to 0 and y to -1000; the test expects a box 200 wide that
        // is pushed inside the range, so -1000..-800.
        assertEquals(new Rect(-100, -1000, 100, -800), s.module().focusRect(w / 2, 0));
        // A tap at the bottom-right corner gives a box pressed against the 1000 edge on both axes.
        assertEquals(new Rect(800, 800, 1000, 1000), s.module().focusRect(w, h));
    }

    /** The exposure bar shows a step as a percentage of its own side of the range. */
    @Test
    public void exposurePercentages() {
        CameraScreen s = CameraScreen.start(null);
        ((ToggleButton) s.view(R.id.toggle_exposure)).setChecked(true);
        SeekBar bar = s.view(R.id.seekbar_exposure);
        TextView text = s.view(R.id.exposure_value);
        Camera.Parameters p = s.camera().getParameters();
        int min = p.getMinExposureCompensation();
        int max = p.getMaxExposureCompensation();

        // Progress runs from 0 at min to max - min at max, so the step is progress + min; max -
        // min gives step max, shown as 100%.
        bar.setProgress(max - min);
        assertEquals("100%", text.getText().toString());
        // Step max / 2 is half of the positive side, so 50%, provided max is even.
        bar.setProgress(-min + max / 2);
        assertEquals("50%", text.getText().toString());
        // Progress 0 is step min, shown as -100%: a negative step is taken as a share of the
        // negative side.
        bar.setProgress(0);
        assertEquals("-100%", text.getText().toString());
        bar.setProgress(-min);
        assertEquals("0%", text.getText().toString());
        // The middle position also has to reach the camera as compensation 0.
        assertEquals(0, s.camera().getParameters().getExposureCompensation());
    }

    /** Switching goes to the next camera and wraps; a single camera cannot switch. */
    @Test
    public void switchCameraWrapsAround() {
        // Adds a third camera, id 2; start then adds ids 0 and 1, so there are three.
        CameraScreen.addCamera(2, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        CameraScreen s = CameraScreen.start(null);
        // Starting from camera 0, each click moves to the next id, and after 2 it wraps to 0.
        int[] expected = {1, 2, 0};
        for (int id : expected) {
            s.view(SWITCH).performClick();
            CameraScreen.idle();
            assertEquals(id, s.module().getCameraId());
        }
    }

    @Test
    public void singleCameraCannotSwitch() {
        // Clears camera info added earlier so that only camera 0 exists; open is used because
        // start would add cameras 0 and 1.
        ShadowCamera.clearCameraInfo();
        CameraScreen.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        CameraScreen s = CameraScreen.open(null);
        View button = s.view(SWITCH);
        assertFalse(button.isEnabled());
        button.performClick();
        assertEquals(0, s.module().getCameraId());
    }

    /** Beauty settings are kept per camera, the timer for all. */
    @Test
    public void beautyIsPerCameraTimerIsShared() {
        CameraScreen s = CameraScreen.start(null);
        ComboPreferences prefs = new ComboPreferences(s.activity);
        // setLocalId chooses the camera whose local preferences are read and written.
        prefs.setLocalId(s.activity, 0);
        prefs.edit().putFloat("pref_camera_beauty_value_key", 0.2f)
                .putString(PhotoModule.KEY_TIMER, "10").apply();
        prefs.setLocalId(s.activity, 1);
        // Camera 1 returns the 0.7 default, so the beauty value written for camera 0 is not
        // visible here, while the timer value written then is.
        assertEquals(0.7f, prefs.getFloat("pref_camera_beauty_value_key", 0.7f), 0f);
        assertEquals("10", prefs.getString(PhotoModule.KEY_TIMER, "0"));
        prefs.setLocalId(s.activity, 0);
        assertEquals(0.2f, prefs.getFloat("pref_camera_beauty_value_key", 0.7f), 0f);
    }
}

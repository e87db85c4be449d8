/*
 * Checks the timestamp picker on the real camera screen at a fixed 360x640 dp size, reusing
 * start() and shoot() from ScreenLayoutControllerTest. The main test follows one stamp from its
 * coach mark through choosing, saving on close, dragging to a new stored position, drawing into a
 * photo, restoring after a restart and removal by clear-all. A second test shows that a stored
 * index past the end of the list selects "none". The renderer is read by reflection to tell
 * whether a stamp is shown.
 */
package com.android.jcam.submenu;

import static com.android.jcam.submenu.ScreenLayoutControllerTest.shoot;
import static com.android.jcam.submenu.ScreenLayoutControllerTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.CameraScreen;
import com.android.jcam.AppSettings;
import com.android.jcam.ui.TimeStampRenderer;
import com.velvoro.filter.sticker.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The fixed size qualifier keeps the overlay's size, and so the touch coordinates below, the same
 * on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraScreen.JpegCamera.class)
public class TimeStampControllerTest {

    static TimeStampRenderer renderer(CameraScreen screen) {
        // Reads the private mTimeStampRenderer field of PhotoUI by reflection.
        return ReflectionHelpers.getField(screen.ui(), "mTimeStampRenderer");
    }

    static ViewGroup entries(CameraScreen screen) {
        return screen.view(R.id.time_selection_items);
    }

    @Test
    public void stampIsChosenShownStoredPhotographedAndRestored() {
        CameraScreen screen = start();
        screen.view(R.id.btn_timestamp).performClick();
        assertEquals(View.VISIBLE, screen.view(R.id.time_selection_view).getVisibility());
        View coach = screen.view(R.id.coach_timestamp_close);
        // The coach mark appears the first time the picker opens and goes away on its close
        // button.
        assertEquals(View.VISIBLE, coach.getVisibility());
        coach.performClick();
        assertEquals(View.GONE, coach.getVisibility());

        entries(screen).getChildAt(1).performClick();
        assertTrue(renderer(screen).isVisible());
        // A tap shows the stamp at once but does not store it; the index is written only when the
        // picker is closed.
        assertEquals(0, AppSettings.readTimeStampSelected(screen.activity));
        screen.view(R.id.time_selection_close).performClick();
        assertEquals(View.GONE, screen.view(R.id.time_selection_view).getVisibility());
        assertEquals(1, AppSettings.readTimeStampSelected(screen.activity));

        View overlay = screen.view(R.id.render_overlay);
        // h is the height of the 4:3 preview area, capped at w x 4 / 3 in case the overlay is
        // taller.
        int w = overlay.getWidth(), h = Math.min(overlay.getHeight(), w * 4 / 3);
        // The gesture starts on the stamp at 0.9 of that height and drags it to a quarter of the
        // width, half the height; x is stored as a fraction of the width, so 0.25.
        CameraScreen.touch(overlay, w / 2, h * 9 / 10, w / 4, h / 2, w / 4, h / 2);
        assertEquals(0.25f, AppSettings.readTimeStampPosition(screen.activity).x, 0.01f);

        shoot(screen, 1);
        // The finished photo must hold pixels away from the shot colour, that is, the drawn stamp.
        assertTrue(hasOtherColour(ScreenLayoutControllerTest.lastPhoto));

        ViewGroup controls = screen.view(com.android.camera2.R.id.camera_controls);
        int children = controls.getChildCount();
        screen.view(R.id.btn_timestamp).performClick();
        // Reopening the picker must not add another coach view to camera_controls.
        assertEquals("no second coach view", children, controls.getChildCount());

        screen.controller.pause().stop().destroy();
        CameraScreen again = start();
        assertTrue(renderer(again).isVisible());

        View clear = again.view(R.id.btn_clear_all);
        // Down and up at the same point is a tap, which asks to clear all; the positive button
        // removes the stamp.
        CameraScreen.touch(clear, 5, 5, 5, 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraScreen.idle();
        assertFalse(renderer(again).isVisible());
    }

    /** A stored stamp past the end of the list shows nothing, and the picker shows "none". */
    @Test
    public void savedPositionBeyondList_showsNone() {
        // Index 9 is written before the screen starts, so the stored value is read on startup.
        AppSettings.writeTimeStampSelected(org.robolectric.RuntimeEnvironment.getApplication(), 9);
        CameraScreen screen = start();
        assertFalse(renderer(screen).isVisible());
        screen.view(R.id.btn_timestamp).performClick();
        // Child 0 is the "none" entry and is selected, while child 4 is not.
        assertTrue(entries(screen).getChildAt(0).isSelected());
        assertFalse(entries(screen).getChildAt(4).isSelected());
    }

    /** The photo is one colour except where the stamp is drawn. */
    static boolean hasOtherColour(Bitmap photo) {
        // Pixel (2, 2) is taken as the plain shot colour, so a stamp placed in that corner would
        // go unseen.
        int base = photo.getPixel(2, 2);
        for (int y = 0; y < photo.getHeight(); y += 2) {
            // Sampling every second pixel in each direction is enough for a stamp several pixels
            // wide.
            for (int x = 0; x < photo.getWidth(); x += 2) {
                int p = photo.getPixel(x, y);
                // Only the blue and red channels are compared, each with a margin of 60 against
                // JPEG noise.
                if (Math.abs((p & 0xff) - (base & 0xff)) > 60 || Math.abs(((p >> 16) & 0xff) - ((base >> 16) & 0xff)) > 60) {
                    return true;
                }
            }
        }
        return false;
    }
}

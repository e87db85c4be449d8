/*
 * Runs the real camera screen under Robolectric with native graphics and checks the screen-layout
 * menu from end to end. start() sets the JPEG that the shadowed camera returns and then opens the
 * screen on a 480x640 surface. choose() opens the layout menu and taps an entry by its shown name.
 * shoot() wraps the UI's picture listener so that every finished photo is recorded before it is
 * passed on, and settle() waits out each capture. The tests cover ratio persistence, the 1:1 cover
 * and crop, multi-shot grids and the multi-filter state, and they call CaptureView and drawFrames
 * directly on small bitmaps.
 */
package com.android.jcam.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.CameraScreen;
import com.android.camera.PhotoUI;
import com.android.jcam.AppSettings;
import com.android.jcam.ui.CaptureView;
import com.android.jcam.ui.ImageMenuView;
import com.velvoro.filter.sticker.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraScreen.JpegCamera.class)
public class ScreenLayoutControllerTest {

    /**
     * Reads the private mScreenLayoutController field of PhotoUI by reflection, so renaming that
     * field breaks every test that asks for the layout state.
     */
    static ScreenLayoutController layouts(CameraScreen screen) {
        return ReflectionHelpers.getField(screen.ui(), "mScreenLayoutController");
    }

    /** Opens the layout menu and taps the item with this name. */
    static void choose(CameraScreen screen, String name) {
        screen.view(R.id.btn_screen_layout).performClick();
        // The entries sit in the first child of screen_layout_container, and that child is only
        // filled after the menu button click above.
        ViewGroup list = (ViewGroup) ((ViewGroup) screen.view(R.id.screen_layout_container)).getChildAt(0);
        // Every entry whose name matches is clicked and children that are not ImageMenuView are
        // skipped; with no match nothing is tapped and only the later assertions fail.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Names are resolved through the item against the activity, so they must match the
            // strings the app shows, such as "16:9" or "Multi filter".
            if (v instanceof ImageMenuView && name.equals(((ImageMenuView) v).getItem().getName(screen.activity))) {
                v.performClick();
            }
        }
        // Runs the main-thread work the tap posted, so callers see the new layout at once.
        CameraScreen.idle();
    }

    /**
     * Also read by TimeStampControllerTest; it holds an immutable ARGB_8888 copy of the last
     * finished photo for pixel checks.
     */
    static Bitmap lastPhoto;

    /** Records the finished pictures (the last one in lastPhoto) and takes count shots. */
    static List<int[]> shoot(CameraScreen screen, int count) {
        // Each entry is {width, height, cols, rows} of one finished photo; a grid shot that does
        // not yet fill every cell adds nothing, so the list can stay empty.
        final List<int[]> grids = new ArrayList<>();
        final PhotoUI ui = screen.ui();
        // The current listener is captured before it is replaced so the wrapper can forward to it
        // and the app still handles the photo as usual.
        final PhotoUI.OnPictureTakenListener real = ReflectionHelpers.getField(ui, "mOnPictureTakenListener");
        // The wrapper stays installed; a later shoot() wraps this wrapper, so lists returned by
        // earlier calls keep growing as well, and tapOnChosenLayout_takesPicture relies on this.
        ui.setOnCaptureListener(new PhotoUI.OnPictureTakenListener() {
            @Override
            public void onBitmapTaken(Bitmap bitmap, boolean thumb, int percent, int cols, int rows) {
                grids.add(new int[] {bitmap.getWidth(), bitmap.getHeight(), cols, rows});
                lastPhoto = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                real.onBitmapTaken(bitmap, thumb, percent, cols, rows);
            }
        });
        for (int i = 0; i < count; i++) {
            // Each shot is settled before the next one, because a capture only completes after the
            // GL thread and the main thread have both run.
            screen.view(R.id.shutter_button).performClick();
            settle();
        }
        return grids;
    }

    /** Lets a preview capture run on the GL thread and come back to the main thread. */
    static void settle() {
        // Twenty rounds of idling plus 10 ms sleeps give the GL thread about 200 ms of real time,
        // and the final idle delivers whatever it posted last.
        for (int i = 0; i < 20; i++) {
            CameraScreen.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        CameraScreen.idle();
    }

    static CameraScreen start() {
        // Must be set before CameraScreen.start so the shadowed camera hands out a 640x480 image
        // in the colour that differs() compares against.
        CameraScreen.jpeg = CameraScreen.makeJpeg(640, 480, 0xff2060c0);
        CameraScreen screen = CameraScreen.start(null);
        // A portrait 480x640 surface, so the 4:3 preview is 480 wide and 640 tall.
        screen.surfaceReady(480, 640);
        return screen;
    }

    @Test
    public void ratio16by9_resizesPreviewAndSurvivesRestart() {
        CameraScreen screen = start();
        choose(screen, "16:9");
        // The ratio is height over width: 16/9 is about 1.778.
        assertEquals(16f / 9f, layouts(screen).getAspectRatio(), 0.001f);
        View preview = screen.view(R.id.preview_layout);
        assertEquals(16f / 9f, (float) preview.getHeight() / preview.getWidth(), 0.01f);

        // Full teardown and a fresh start prove that the chosen ratio is read back from stored
        // settings and applied to the preview again.
        screen.controller.pause().stop().destroy();
        CameraScreen again = start();
        assertEquals(16f / 9f, layouts(again).getAspectRatio(), 0.001f);
        View preview2 = again.view(R.id.preview_layout);
        assertEquals(16f / 9f, (float) preview2.getHeight() / preview2.getWidth(), 0.01f);
    }

    /** 1:1 shows the top square of the 4:3 preview; the photo is that square, stamp in place. */
    @Test
    public void ratio1by1_coversBelowTheSquareAndSavesTheSquareWithTheStampInPlace() {
        CameraScreen screen = start();
        screen.view(R.id.btn_timestamp).performClick();
        // Entry 1 is a stamp whose default spot is 0.9 of the square's height, which the centre
        // check at the end relies on.
        TimeStampControllerTest.entries(screen).getChildAt(1).performClick(); // at 0.9 of the square's height
        screen.view(R.id.time_selection_close).performClick();
        choose(screen, "1:1");
        View cover = screen.view(R.id.capture_view);
        int w = cover.getWidth();
        Bitmap shown = Bitmap.createBitmap(w, cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(shown));
        // The cover view is transparent just above y = w, the bottom of the width-sized square,
        // and opaque black just below it.
        assertEquals(0, shown.getPixel(w / 2, w - 2));
        assertEquals(0xff000000, shown.getPixel(w / 2, w + 2));

        List<int[]> grids = shoot(screen, 1);
        // A 1:1 photo from the 480-wide portrait shot is the 480x480 top square.
        assertEquals(480, grids.get(0)[0]);
        assertEquals(480, grids.get(0)[1]);
        // top starts at 480 and bottom at 0, so if no row holds the stamp the centre is 240 and
        // the assertion fails.
        int top = 480, bottom = 0;
        for (int y = 0; y < 480; y++) {
            if (differs(lastPhoto, y)) {
                top = Math.min(top, y);
                bottom = y;
            }
        }
        // The stamp rows should centre on 0.9 x 480 = 432, within 12 pixels.
        assertEquals(432, (top + bottom) / 2, 12);
    }

    /** True when row y of the photo holds a pixel far from the shot's colour. */
    static boolean differs(Bitmap photo, int y) {
        for (int x = 0; x < photo.getWidth(); x++) {
            int p = photo.getPixel(x, y);
            // Sum of channel distances from the shot colour (0x20, 0x60, 0xc0); the margin of 90
            // absorbs JPEG noise, so only drawn stamp pixels count.
            if (Math.abs(Color.red(p) - 0x20) + Math.abs(Color.green(p) - 0x60) + Math.abs(Color.blue(p) - 0xc0) > 90) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void grid2x2_fourShotsMakeOnePhoto_orOneShotAtOnce() {
        CameraScreen screen = start();
        choose(screen, "2x2");
        // The capture-at-once button only shows in grid layouts.
        assertEquals(View.VISIBLE, screen.view(R.id.btn_capture_at_once).getVisibility());
        // Three shots into a 2x2 grid leave a cell empty, so no photo is finished; the fourth
        // completes one photo with cols x rows = 4.
        assertEquals(0, shoot(screen, 3).size());
        List<int[]> grids = shoot(screen, 1);
        assertEquals(1, grids.size());
        assertEquals(4, grids.get(0)[2] * grids.get(0)[3]);

        // With capture-at-once on, a single shot fills the grid and yields a photo.
        screen.view(R.id.btn_capture_at_once).performClick();
        assertEquals(1, shoot(screen, 1).size());
    }

    @Test
    public void grid1x2_uprightPhotoKeepsItsColumnsAndRows() {
        CameraScreen screen = start();
        choose(screen, "1x2");
        List<int[]> grids = shoot(screen, 2);
        assertEquals(1, grids.size());
        // An upright photo must report the controller's own columns and rows, not swapped ones.
        assertEquals(layouts(screen).getMultiCaptureCol(), grids.get(0)[2]);
        assertEquals(layouts(screen).getMultiCaptureRow(), grids.get(0)[3]);
    }

    @Test
    public void multiFilter_disablesFilterButton() {
        CameraScreen screen = start();
        View filterButton = screen.view(R.id.filter_seek);
        choose(screen, "Multi filter");
        assertTrue(layouts(screen).isMultiFilter());
        // Multi filter disables the filter seek control, and choosing 4:3 afterwards enables it
        // again.
        assertFalse(filterButton.isEnabled());
        choose(screen, "4:3");
        assertTrue(filterButton.isEnabled());
    }

    @Test
    public void tapOnChosenLayout_takesPicture() {
        CameraScreen screen = start();
        choose(screen, "1:1");
        // Zero shots only installs the recording listener; tapping the already chosen 1:1 entry
        // must itself take a picture.
        final List<int[]> grids = shoot(screen, 0);
        choose(screen, "1:1");
        assertEquals(1, grids.size());
    }

    /** A grid shot with the device turned 90 degrees holds the grid turned: 1x2 becomes 2x1. */
    @Test
    public void captureView_gridTurnsWithOrientation_andAtOnceFillsEveryCell() {
        CaptureView view = new CaptureView(RuntimeEnvironment.getApplication(), null);
        for (int orientation : new int[] {0, 90}) {
            view.setOrientation(orientation);
            // The layout is reset on each pass after the orientation is set, and the 60x80 shots
            // below fill the two cells in turn.
            view.setScreenLayout(1, 2, 4f / 3f);
            // setCapturedBitmap returns false while cells remain empty and true once the last cell
            // is filled.
            assertFalse(view.setCapturedBitmap(shot(0xffff0000)));
            assertTrue(view.setCapturedBitmap(shot(0xff0000ff)));
            Bitmap photo = view.getCapturedBitmap();
            // At 0 degrees the second cell is to the right, at (55, 20); at 90 it is below, at
            // (20, 55); the first shot is always at (5, 5).
            int second = orientation == 0 ? photo.getPixel(55, 20) : photo.getPixel(20, 55);
            assertEquals(0xffff0000, photo.getPixel(5, 5));
            assertEquals(0xff0000ff, second);
        }
        view.setScreenLayout(2, 2, 4f / 3f);
        view.setCaptureAtOnce(true);
        // With capture-at-once on, a single count marks the 2x2 grid as done, and one green shot
        // fills every cell, checked at (50, 70).
        view.increaseCaptureCount();
        assertTrue(view.isCaptureDone());
        assertTrue(view.setCapturedBitmap(shot(0xff00ff00)));
        assertEquals(0xff00ff00, view.getCapturedBitmap().getPixel(50, 70));
        view.clear();
        assertNull(view.getCapturedBitmap());
    }

    @Test
    public void drawFrames_drawsBorderAndSeparators() {
        Bitmap photo = shot(0xff000000);
        // On a 60x80 black photo, a 2x2 white frame 4 pixels wide paints the left edge (0, 20),
        // the crossing of the separators at the centre (30, 40) and the bottom edge (15, 79),
        // while the middle of a cell (15, 20) stays black.
        ScreenLayoutController.drawFrames(photo, 2, 2, 0xffffffff, 4f);
        assertEquals(0xffffffff, photo.getPixel(0, 20));
        assertEquals(0xffffffff, photo.getPixel(30, 40));
        assertEquals(0xffffffff, photo.getPixel(15, 79));
        assertEquals(0xff000000, photo.getPixel(15, 20));
    }

    /**
     * A 60x80 opaque bitmap of one colour, used as a shot and as a photo.
     */
    static Bitmap shot(int color) {
        Bitmap b = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }
}

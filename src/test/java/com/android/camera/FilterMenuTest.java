/*
 * Drives the filter sub-menu of the camera screen under Robolectric through clicks, synthetic
 * touches and stored preferences. Items are found in the first child of the filter strip, with a
 * favorite copy of an item told apart from its copy in the main list. Between steps, the main
 * looper is idled so posted work and animations have run. Several tests restart the activity, and
 * what reappears after a restart can only come from preferences. The cases are selection and
 * strength, capture by tapping the selected filter again, and flings that step through filters.
 * The rest are favorites, new badges, the lomo, blur and beauty buttons, and range checks.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jcam.AppSettings;
import com.android.jcam.FakeMediaStore;
import com.android.jcam.submenu.FilterController;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.velvoro.filter.sticker.beauty.camera.CameraPreferences;
import com.velvoro.filter.sticker.beauty.camera.FavoriteManager;
import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.ui.MultiToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The filter menu of the camera screen. Filters: 0 Original, 1 Mono ... 6 Fade. */
@RunWith(RobolectricTestRunner.class)
public class FilterMenuTest {

    /**
     * The application context that every preference read and write in these tests uses, so its
     * values outlive a restart.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static FilterController filters(CameraScreen s) {
        return ReflectionHelpers.getField(s.ui(), "mFilterController");
    }

    /** The view of filter id: the favorite copy (inFavorites) or the main-list one. */
    private static ImageMenuView item(CameraScreen s, int id, boolean inFavorites) {
        // Scans the strip's item list for a view with the given id in the requested area, and
        // returns null when none matches.
        SubMenuContainer strip = s.view(R.id.filter_container);
        ViewGroup list = (ViewGroup) strip.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof ImageMenuView && ((ImageMenuView) v).getItem().mId == id
                    && strip.isInFavoriteArea((ImageMenuView) v) == inFavorites) {
                return (ImageMenuView) v;
            }
        }
        return null;
    }

    /**
     * Always clicks the main-list copy, then idles the looper.
     */
    private static void tap(CameraScreen s, int id) {
        item(s, id, false).performClick();
        CameraScreen.idle();
    }

    /**
     * Takes the old activity through pause, stop and destroy before starting a new one; stored
     * preferences stay because they belong to the application.
     */
    private CameraScreen restart(CameraScreen s) {
        s.controller.pause().stop().destroy();
        return CameraScreen.start(null);
    }

    /**
     * A three-point horizontal swipe at y 200 on the render overlay: moving toward smaller x is
     * expected to select the next filter, toward larger x the previous one.
     */
    private static void fling(CameraScreen s, int fromX, int toX) {
        CameraScreen.touch(s.view(R.id.render_overlay), fromX, 200, (fromX + toX) / 2, 200, toX, 200);
        CameraScreen.idle();
    }

    @Test
    public void filterButtonOpensMenuAndCloseButtonClosesIt() {
        CameraScreen s = CameraScreen.start(null);
        View menu = s.view(R.id.submenu_filter);
        s.view(R.id.filter_seek).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        s.view(R.id.btn_submenu_close).performClick();
        // Only VISIBLE is ruled out, so both GONE and INVISIBLE pass.
        assertFalse(menu.getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingFilterSelectsStoresAnimatesAndShowsItsStrength() {
        // Written before start so that selecting filter 3 reads the stored strength of 0.35.
        CameraPreferences.writeFilterValue(app, 3, 0.35f);
        CameraScreen s = CameraScreen.start(null);
        s.view(R.id.filter_seek).performClick();
        item(s, 3, false).performClick();
        // the name animation runs (to its end) while the looper idles
        assertNotNull(s.view(R.id.filter_name_container).getAnimation());
        CameraScreen.idle();
        assertEquals(3, CameraPreferences.readFilter(app));
        assertEquals(3, filters(s).getSelectedId());
        assertEquals("Warm", ((TextView) s.view(R.id.filter_name)).getText().toString());
        SeekBar bar = s.view(R.id.seekbar_filter);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A strength of 0.35 shows as progress 35, so the bar is the value times 100.
        assertEquals(35, bar.getProgress());

        // Selecting filter 0 hides the strength bar.
        tap(s, 0);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void movingTheBarStoresStrengthOfSelectedFilter() {
        CameraScreen s = CameraScreen.start(null);
        tap(s, 2);
        SeekBar bar = s.view(R.id.seekbar_filter);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // Wraps setProgress in start and stop tracking the way a drag would; the test expects the
        // value to be stored by the time tracking stops.
        l.onStartTrackingTouch(bar);
        bar.setProgress(60);
        l.onStopTrackingTouch(bar);
        // Progress 60 is stored as 0.6 for filter 2 only, and filter 3 keeps the 1.0 default.
        assertEquals(0.6f, CameraPreferences.readFilterValue(app, 2), 1e-6);
        assertEquals(1.0f, CameraPreferences.readFilterValue(app, 3), 1e-6);
    }

    @Test
    @Config(shadows = CameraScreen.JpegCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a real JPEG to save, into the device's MediaStore
    public void tappingSelectedFilterAgainTakesPhoto() {
        // The saved photo needs a MediaStore provider and a real JPEG for its EXIF, hence the fake
        // store and the native graphics mode.
        FakeMediaStore.install();
        CameraScreen.jpeg = CameraScreen.makeJpeg(64, 48, 0xff00ff00);
        // commit, not apply, so the setting is written before the screen starts; with it off,
        // capture does not show the picture afterwards.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(AppSettings.KEY_SHOW_AFTER_CAPTURE, false).commit();
        CameraScreen s = CameraScreen.start(null);
        // Gives the renderer a surface and one frame, so a capture has a preview to work with.
        s.surfaceReady(640, 480);
        // The first tap only selects filter 4 and saves nothing; the second tap on the selected
        // filter takes and saves the photo.
        tap(s, 4);
        assertNull(AppSettings.readLastCaptureUri(app));
        tap(s, 4);
        assertNotNull(AppSettings.readLastCaptureUri(app));
    }

    @Test
    public void horizontalFlingSelectsNextOrPreviousFilter() {
        CameraScreen s = CameraScreen.start(null);
        tap(s, 2);
        // From filter 2, a leftward fling selects 3 and also stores it.
        fling(s, 300, 20);
        assertEquals(3, filters(s).getSelectedId());
        assertEquals(3, CameraPreferences.readFilter(app));
        fling(s, 20, 300);
        assertEquals(2, filters(s).getSelectedId());
    }

    @Test
    public void favoriteGoesBeforeTheListAndSurvivesRestart() {
        CameraScreen s = CameraScreen.start(null);
        // Tapping the star on the main-list item adds a favorite copy while keeping the original.
        item(s, 5, false).findViewById(R.id.menu_favorite).performClick();
        assertNotNull(item(s, 5, true));
        assertEquals(Arrays.asList(5), FavoriteManager.getFavoriteList(app));

        s = restart(s);
        SubMenuContainer strip = s.view(R.id.filter_container);
        assertEquals(Arrays.asList(5), strip.getFavorites());
        // After the restart, the first child of the list is the favorite copy, so favorites come
        // before the list.
        assertTrue(strip.isInFavoriteArea((ImageMenuView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)));

        // Removing the star on the favorite copy clears both the strip's count and the stored
        // list.
        item(s, 5, true).findViewById(R.id.menu_favorite).performClick();
        assertEquals(0, strip.getFavoriteCount());
        assertTrue(FavoriteManager.getFavoriteList(app).isEmpty());
    }

    @Test
    public void newFilterBadgeGoesOnceChosen() {
        // The ids are written before start so that the menu indicator and item badges show from
        // the first layout.
        CameraPreferences.writeNewFilters(app, new ArrayList<>(Arrays.asList(5, 6)));
        CameraScreen s = CameraScreen.start(null);
        View indicator = s.view(R.id.indi_new_filter_in_menu);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertTrue(item(s, 5, false).isNewItem());
        // Choosing a new filter clears its badge and removes its id from the stored list, while
        // the indicator stays on as long as any id is left.
        tap(s, 5);
        assertFalse(item(s, 5, false).isNewItem());
        assertEquals(Arrays.asList(6), CameraPreferences.readNewFilters(app));
        assertEquals(View.VISIBLE, indicator.getVisibility());
        tap(s, 6);
        // Removing the last new id hides the indicator.
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void lomoBlurAndBeautyButtonsChangeAndStoreTheirState() {
        CameraScreen s = CameraScreen.start(null);
        ComboPreferences prefs = new ComboPreferences(app);
        MultiToggleButton lomo = s.view(R.id.btn_lomo);
        lomo.performClick();
        lomo.performClick();
        // Two clicks from the start step the selection index from 0 to 2.
        assertEquals(2, CameraSettings.readLomo(prefs));

        MultiToggleButton beauty = s.view(R.id.btn_beauty);
        assertFalse(beauty.isChecked());
        beauty.performClick();
        // The beauty switch is stored in camera 0's local preferences, not the shared ones.
        assertTrue(CameraPreferences.getLocalPreferences(app, 0).getBoolean("pref_camera_beauty_enable_key", false));
        assertEquals(View.VISIBLE, s.view(R.id.seekbar_beauty_view).getVisibility());

        MultiToggleButton blur = s.view(R.id.btn_blur);
        blur.performClick();
        assertTrue(prefs.getBoolean(CameraSettings.KEY_BLUR, false));
        View overlay = s.view(R.id.render_overlay);
        // With blur on, a tap at (120, 150) on the overlay places the blur circle at that point.
        CameraScreen.touch(overlay, 120, 150, 120, 150);
        CameraScreen.idle();
        Canvas canvas = new Canvas();
        overlay.draw(canvas);
        View preview = s.view(R.id.preview_layout);
        // Truncated to int before widening to float, so it matches the radius the overlay draws
        // exactly.
        float radius = (int) (Math.max(preview.getWidth(), preview.getHeight()) * PhotoUI.BLUR_RADIUS);
        boolean blurShown = false;
        // Searches every circle drawn on the canvas, because the overlay may draw others as well.
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent c = shadowOf(canvas).getDrawnCircle(i);
            blurShown |= c.centerX == 120 && c.centerY == 150 && c.radius == radius;
        }
        assertTrue(blurShown);

        s = restart(s);
        // After the restart, the lomo index and the beauty switch are read back from preferences.
        assertEquals(2, ((MultiToggleButton) s.view(R.id.btn_lomo)).getSelectIndex());
        assertTrue(((MultiToggleButton) s.view(R.id.btn_beauty)).isChecked());
    }

    @Test
    public void storedFilterIsSelectedAfterRestart() {
        CameraScreen s = CameraScreen.start(null);
        tap(s, 6);
        s = restart(s);
        assertEquals(6, filters(s).getSelectedId());
        // The stored filter is restored both as the controller's selection and as the selected
        // state of its main-list view.
        assertTrue(item(s, 6, false).isSelected());
    }

    // rules

    @Test
    public void favoritesMergeInStoredOrderDroppingUnknownIds() {
        FavoriteManager.addFavorite(app, 4);
        // The returned count includes 99 even though no filter has that id; adding 4 again leaves
        // the count at 3.
        assertEquals(2, FavoriteManager.addFavorite(app, 99));
        assertEquals(3, FavoriteManager.addFavorite(app, 2));
        assertEquals(3, FavoriteManager.addFavorite(app, 4));
        CameraScreen s = CameraScreen.start(null);
        SubMenuContainer strip = s.view(R.id.filter_container);
        // The strip keeps the stored order 4, 2 and leaves out 99, which has no filter.
        assertEquals(Arrays.asList(4, 2), strip.getFavorites());
        // A favorite also stays in the main list.
        assertNotNull(item(s, 4, false));
    }

    @Test
    public void nextAndPreviousWrapAndSkipTheSeparator() {
        FavoriteManager.addFavorite(app, 4);
        CameraScreen s = CameraScreen.start(null);
        SubMenuContainer strip = s.view(R.id.filter_container);
        // Filter 6 is last, so next wraps to the first position, the favorite copy of 4, and marks
        // the selection as coming from the favorites.
        tap(s, 6);
        fling(s, 300, 20);
        assertEquals(4, filters(s).getSelectedId());
        assertTrue(item(s, 4, true).isSelected());
        assertTrue(CameraPreferences.readFavoriteSelected(app));
        // Next from the favorite skips the separator and lands on filter 0.
        fling(s, 300, 20);
        assertEquals(0, filters(s).getSelectedId());
        fling(s, 20, 300);
        assertTrue(item(s, 4, true).isSelected());
        // Previous from the first position wraps back to filter 6 in the main list, not to a
        // favorite copy.
        fling(s, 20, 300);
        assertEquals(6, filters(s).getSelectedId());
        assertFalse(strip.isInFavoriteArea(item(s, 6, false)));
    }

    @Test
    public void lomoOutsideTheTablesIsIgnored() {
        ComboPreferences prefs = new ComboPreferences(app);
        // 7 is stored before start; the test expects the button to fall back to index 0.
        CameraSettings.writeLomo(prefs, 7);
        CameraScreen s = CameraScreen.start(null);
        assertEquals(0, ((MultiToggleButton) s.view(R.id.btn_lomo)).getSelectIndex());
        filters(s).setLomo(3);
        assertEquals(3, CameraSettings.readLomo(prefs));
        // Both 5 and -1 are expected to be rejected, leaving the stored 3 unchanged.
        filters(s).setLomo(5);
        filters(s).setLomo(-1);
        assertEquals(3, CameraSettings.readLomo(prefs));
    }
}

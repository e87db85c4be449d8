/*
 * Robolectric tests for the camera screen's mask menu, which has a mask tab and a hashtag tab of
 * sticker items. Each test starts a CameraScreen, opens the menu with the mask button, and clicks
 * ImageMenuView items found by their item id. It reads the outcome from CameraPreferences,
 * AppSettings, view state and the mask button's bitmap. Whether the face engine runs is judged by
 * reflection: whether the shadow camera holds a preview callback, and whether one blank preview
 * frame sets the filter renderer's face info. restart() tears a screen down and starts a new one,
 * so stored choices can be checked on the next start.
 */
package com.android.jcam.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.camera.CameraScreen;
import com.android.jcam.AppSettings;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.velvoro.filter.sticker.beauty.camera.CameraPreferences;
import com.velvoro.filter.sticker.beauty.camera.HashTagInputActivity;
import com.velvoro.filter.sticker.beauty.camera.HashTagListActivity;
import com.velvoro.filter.sticker.beauty.camera.R;
import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The masks and hashtag stickers menu of the camera screen. Masks: 1, 2, 3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskControllerTest {
    /**
     * Tests and every new screen use this application's preferences, so stored values outlive
     * restart().
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static List<ImageMenuView> items(CameraScreen s, int containerId) {
        SubMenuContainer strip = s.view(containerId);
        // The strip's first child holds the items; children of other types are skipped.
        ViewGroup list = (ViewGroup) strip.getChildAt(0);
        List<ImageMenuView> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ImageMenuView) views.add((ImageMenuView) list.getChildAt(i));
        }
        return views;
    }

    private static ImageMenuView item(CameraScreen s, int containerId, int id) {
        for (ImageMenuView v : items(s, containerId)) {
            if (v.getItem().mId == id) return v;
        }
        // Null when no item has that id.
        return null;
    }

    private static void click(CameraScreen s, View v) {
        v.performClick();
        CameraScreen.idle();
    }

    private static CameraScreen openMenu() {
        CameraScreen s = CameraScreen.start(null);
        click(s, s.view(R.id.btn_mask));
        return s;
    }

    private static CameraScreen restart(CameraScreen s) {
        // The old activity is paused, stopped and destroyed before the new screen starts.
        s.controller.pause().stop().destroy();
        return CameraScreen.start(null);
    }

    private static int maskIcon(CameraScreen s) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) s.view(R.id.btn_mask)).getDrawable()).getBitmap();
        for (int res : new int[]{R.drawable.ic_mask_on, R.drawable.ic_mask_default}) {
            if (shown.sameAs(BitmapFactory.decodeResource(s.activity.getResources(), res))) return res;
        }
        // 0 when the bitmap matches neither icon.
        return 0;
    }

    private static Object previewCallback(CameraScreen s) {
        // Null means no preview callback is registered on the camera.
        return ReflectionHelpers.getField(shadowOf(s.camera()), "previewCallback");
    }

    /** The face result the preview got, after one preview frame. */
    private static Object faceInfoAfterFrame(CameraScreen s) {
        PreviewController preview = ReflectionHelpers.getField(s.ui(), "mPreviewController");
        Object renderer = ReflectionHelpers.getField(preview, "mFilterRenderer");
        // Cleared first, so a face result from an earlier frame cannot be read as this frame's.
        ReflectionHelpers.setField(renderer, "mFaceInfo", null);
        if (previewCallback(s) != null) {
            // One blank 640x480 frame in YUV 4:2:0 layout, 640*480*3/2 = 460800 bytes. It is fed
            // only when a callback is set; otherwise the null stays.
            shadowOf(s.camera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        }
        return ReflectionHelpers.getField(renderer, "mFaceInfo");
    }

    private static boolean noneSelected(CameraScreen s, int containerId) {
        for (ImageMenuView v : items(s, containerId)) {
            if (v.isSelected()) return false;
        }
        return true;
    }

    @Test
    public void maskButtonOpensMenuOnMaskTab() {
        CameraScreen s = openMenu();
        assertEquals(View.VISIBLE, s.view(R.id.submenu_mask).getVisibility());
        assertTrue(s.view(R.id.tab_mask).isSelected());
        assertEquals(View.VISIBLE, s.view(R.id.mask_container).getVisibility());
        // The hidden tab is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, s.view(R.id.hashtag_container).getVisibility());
        assertEquals(Arrays.asList(1, 2, 3), ids(items(s, R.id.mask_container)));
    }

    @Test
    public void choosingMaskStoresItAndStartsFaceEngine() {
        CameraScreen s = openMenu();
        // With no mask chosen, a frame yields no face result.
        assertNull(faceInfoAfterFrame(s));
        click(s, item(s, R.id.mask_container, 2));

        assertEquals(2, CameraPreferences.readMaskId(app));
        assertEquals(R.drawable.ic_mask_on, maskIcon(s));
        assertTrue(item(s, R.id.mask_container, 2).isSelected());
        assertNotNull(faceInfoAfterFrame(s));
    }

    @Test
    public void noneClearsBothTabsAndStopsFaceEngine() {
        CameraScreen s = openMenu();
        click(s, item(s, R.id.mask_container, 3));
        click(s, s.view(R.id.btn_mask_none));

        assertEquals(0, CameraPreferences.readMaskId(app));
        assertEquals(R.drawable.ic_mask_default, maskIcon(s));
        assertTrue(s.view(R.id.btn_mask_none).isSelected());
        assertTrue(noneSelected(s, R.id.mask_container));
        assertTrue(noneSelected(s, R.id.hashtag_container));
        // With none chosen, the preview callback is removed and neither tab keeps a selection.
        assertNull(previewCallback(s));
        assertNull(faceInfoAfterFrame(s));
    }

    @Test
    public void hashtagTabListsStoredHashtagsAsBubbles() {
        CameraScreen s = openMenu();
        click(s, s.view(R.id.tab_hashtag));

        assertEquals(View.VISIBLE, s.view(R.id.hashtag_container).getVisibility());
        assertEquals(View.VISIBLE, s.view(R.id.btn_add_hashtag).getVisibility());
        ArrayList<HashTagManager.HashTag> stored = CameraPreferences.readHashTagList(app);
        List<ImageMenuView> views = items(s, R.id.hashtag_container);
        assertEquals(stored.size(), views.size());
        for (int i = 0; i < views.size(); i++) {
            // Bubbles come in the stored list's order, and each icon is a bitmap.
            assertEquals(stored.get(i).mId, views.get(i).getItem().mId);
            ImageView icon = views.get(i).findViewById(R.id.menu_icon);
            assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        }
        click(s, views.get(3));
        // A hashtag sticker is stored under the same mask id, and choosing it clears the mask
        // tab's selection.
        assertEquals(stored.get(3).mId, CameraPreferences.readMaskId(app));
        assertTrue(noneSelected(s, R.id.mask_container));
        assertNotNull(faceInfoAfterFrame(s));
    }

    @Test
    public void hashtagAddedOnHashtagScreensShowsWithNewBadgeUntilChosen() {
        CameraScreen s = openMenu();
        click(s, s.view(R.id.tab_hashtag));
        click(s, s.view(R.id.btn_add_hashtag));
        assertEquals(HashTagListActivity.class.getName(),
                shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());
        // The screen is paused and stopped while the hashtag input screen runs, then restarted and
        // resumed before its list is read.
        s.controller.pause().stop();

        HashTagInputActivity input = Robolectric.buildActivity(HashTagInputActivity.class).setup().get();
        CameraScreen.idle();
        ((EditText) input.findViewById(R.id.hashtagInputText)).setText("#new");
        input.findViewById(R.id.btn_ok).performClick();
        s.controller.restart().start().resume();
        CameraScreen.idle();

        ImageMenuView added = item(s, R.id.hashtag_container, 10010);
        // The new hashtag, found by id 10010, comes first and carries the new badge.
        assertEquals(items(s, R.id.hashtag_container).get(0), added);
        assertTrue(added.isNewItem());
        assertEquals(View.VISIBLE, s.view(R.id.new_mask_button_indicator).getVisibility());
        click(s, added);
        assertFalse(added.isNewItem());
        assertEquals(View.GONE, s.view(R.id.new_mask_button_indicator).getVisibility());
        // Choosing it empties the stored list of new hashtags.
        assertTrue(CameraPreferences.readNewHashtags(app).isEmpty());
    }

    @Test
    public void storedChoiceComesBackAfterRestartOrFallsBackToNone() {
        CameraScreen s = openMenu();
        click(s, s.view(R.id.tab_hashtag));
        click(s, item(s, R.id.hashtag_container, 10004));
        s = restart(s);
        // After a restart, the hashtag tab is open with the chosen sticker selected and the face
        // engine running.
        assertTrue(s.view(R.id.tab_hashtag).isSelected());
        assertTrue(item(s, R.id.hashtag_container, 10004).isSelected());
        assertEquals(R.drawable.ic_mask_on, maskIcon(s));
        assertNotNull(faceInfoAfterFrame(s));

        // For each stored id the test treats as missing, the next start resets the stored id to 0
        // and selects none.
        for (int missing : new int[]{9, 10500}) {
            CameraPreferences.writeMaskId(app, missing);
            s = restart(s);
            assertEquals(0, CameraPreferences.readMaskId(app));
            assertTrue(s.view(R.id.btn_mask_none).isSelected());
            assertEquals(R.drawable.ic_mask_default, maskIcon(s));
        }
    }

    @Test
    public void newBadgesAreCountedDownAndDropped() {
        // a stored new mask that no longer exists is dropped at the start
        CameraPreferences.writeNewMasks(app, new ArrayList<>(Arrays.asList(77)));
        CameraScreen s = CameraScreen.start(null);
        // An unknown id drops the stored list to null, not to an empty list.
        assertNull(CameraPreferences.readNewMasks(app));
        assertEquals(View.GONE, s.view(R.id.new_mask_button_indicator).getVisibility());

        // an existing one is badged until chosen by the user
        CameraPreferences.writeNewMasks(app, new ArrayList<>(Arrays.asList(1)));
        s = restart(s);
        click(s, s.view(R.id.btn_mask));
        assertEquals(View.VISIBLE, s.view(R.id.new_mask_button_indicator).getVisibility());
        assertTrue(item(s, R.id.mask_container, 1).isNewItem());
        assertFalse(item(s, R.id.mask_container, 2).isNewItem());
        click(s, item(s, R.id.mask_container, 1));
        // Choosing the badged mask leaves an empty list.
        assertTrue(CameraPreferences.readNewMasks(app).isEmpty());
        assertEquals(View.GONE, s.view(R.id.new_mask_button_indicator).getVisibility());

        // the add button's badge shows while its countdown is above 0; each press lowers it
        AppSettings.writeHashtagSettingNewIndicatorCountDown(app, 1);
        s = restart(s);
        assertEquals(View.VISIBLE, s.view(R.id.hashtag_setting_new_indicator).getVisibility());
        click(s, s.view(R.id.btn_mask));
        click(s, s.view(R.id.tab_hashtag));
        click(s, s.view(R.id.btn_add_hashtag));
        click(s, s.view(R.id.btn_add_hashtag));
        // Starting from 1, two presses give 0: the countdown stops at 0.
        assertEquals(0, AppSettings.readHashtagSettingNewIndicatorCountDown(app));
        s = restart(s);
        assertEquals(View.GONE, s.view(R.id.hashtag_setting_new_indicator).getVisibility());
    }

    private static List<Integer> ids(List<ImageMenuView> views) {
        List<Integer> ids = new ArrayList<>();
        for (ImageMenuView v : views) ids.add(v.getItem().mId);
        return ids;
    }
}

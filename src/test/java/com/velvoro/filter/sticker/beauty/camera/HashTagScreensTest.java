/*
 * Robolectric tests of the hashtag list and input screens, checking what they show and what they
 * write through CameraPreferences. Each test compares tag texts, either from the list's adapter or
 * from the stored list, against HashTagManager's default list, so row order is what is compared.
 * The stored revision tells whether anything was written: 0 means untouched. Native graphics mode
 * lets the screenshot helper render real pixels, and drag sends synthetic touches through the
 * window to reorder rows.
 */
package com.velvoro.filter.sticker.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager;
import com.velvoro.filter.sticker.beauty.camera.submenu.HashTagManager.HashTag;
import com.velvoro.filter.sticker.beauty.camera.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HashTagScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idling after setup lets the list finish filling before a test reads its adapter.
     */
    private ActivityController<HashTagListActivity> openList() {
        ActivityController<HashTagListActivity> controller =
                Robolectric.buildActivity(HashTagListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /**
     * Reduces tags to their texts, so lists compare by content and order rather than by object
     * identity.
     */
    private static List<String> texts(List<HashTag> tags) {
        List<String> texts = new ArrayList<>();
        for (HashTag tag : tags) {
            texts.add(tag.mText);
        }
        return texts;
    }

    /**
     * Reads what the adapter holds, which includes rows not laid out on screen.
     */
    private static List<String> shownTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((HashTag) list.getAdapter().getItem(i)).mText);
        }
        return texts;
    }

    /**
     * Renders the decor view into an ARGB bitmap and writes it as a PNG into a screenshots folder
     * next to the test classes root, creating the folder if needed.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(HashTagScreensTest.class.getResource("/").getPath(), "../screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void listShowsDefaultHashtagsOnFirstStart() throws Exception {
        HashTagListActivity activity = openList().get();
        // With nothing stored yet, the list shows the non-Korean defaults in their given order.
        assertEquals(texts(HashTagManager.getDefaultList(context, false)), shownTexts(list(activity)));
        screenshot(activity, "hashtag_list");
    }

    @Test
    public void okOpensInputScreen() {
        HashTagListActivity activity = openList().get();
        activity.findViewById(R.id.btn_ok).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HashTagInputActivity.class.getName(), started.getComponent().getClassName());
        // OK on the list opens the input screen without the edit extra, which means a new tag.
        assertFalse(started.hasExtra(HashTagInputActivity.KEY_HASHTAG_INPUT_EDIT));
    }

    @Test
    public void inputAddsTagOnTopWithNewIdAndStyle() throws Exception {
        HashTagInputActivity activity = Robolectric.buildActivity(HashTagInputActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(activity, "hashtag_input");
        ((EditText) activity.findViewById(R.id.hashtagInputText)).setText("#sunny");
        ViewGroup styles = activity.findViewById(R.id.hashtagBoxStyle);
        ViewGroup positions = activity.findViewById(R.id.hashtagPosition);
        // One style button for each HashtagStyle value, so child 7 maps to values()[7].
        assertEquals(HashTagManager.HashtagStyle.values().length, styles.getChildCount());
        styles.getChildAt(7).performClick();
        positions.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_ok).performClick();

        ArrayList<HashTag> stored = CameraPreferences.readHashTagList(context);
        HashTag added = stored.get(0);
        assertEquals("#sunny", added.mText);
        // Ten stored defaults plus the new tag make 11, and the new tag goes first; 10010 is the
        // id assigned and is also the only entry in the new-hashtag list.
        assertEquals(10010, added.mId);
        assertEquals(HashTagManager.HashtagStyle.values()[7], added.mStyle);
        assertEquals(HashTagManager.HashTagPosition.values()[0], added.mPosition);
        assertEquals(11, stored.size());
        assertEquals(List.of(10010), CameraPreferences.readNewHashtags(context));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTextShowsWarningAndStoresNothing() {
        HashTagInputActivity activity = Robolectric.buildActivity(HashTagInputActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // OK is pressed with the text field still empty.
        activity.findViewById(R.id.btn_ok).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.dialog_message_empty_title), shadowOf(dialog).getMessage().toString());
        // A revision of 0 shows the list was never written; the screen also stays open.
        assertEquals(0, CameraPreferences.readHashTagRevision(context));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editChangesOnlyThatTag() {
        // Reading the list here gives the defaults, and the entry at index 2 is passed in for
        // editing.
        ArrayList<HashTag> before = CameraPreferences.readHashTagList(context);
        Intent intent = new Intent(context, HashTagInputActivity.class)
                .putExtra(HashTagInputActivity.KEY_HASHTAG_INPUT_EDIT, before.get(2));
        HashTagInputActivity activity = Robolectric.buildActivity(HashTagInputActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = activity.findViewById(R.id.hashtagInputText);
        assertEquals(before.get(2).mText, text.getText().toString());
        text.setText("#edited");
        activity.findViewById(R.id.btn_ok).performClick();

        ArrayList<HashTag> after = CameraPreferences.readHashTagList(context);
        // The expected list is the old one with only that text changed, so every other tag keeps
        // its text and position.
        before.get(2).mText = "#edited";
        assertEquals(texts(before), texts(after));
        assertEquals(before.get(2).mStyle, after.get(2).mStyle);
        // Editing records no new-hashtag ids: the list reads back null.
        assertEquals(null, CameraPreferences.readNewHashtags(context));
    }

    /** A long press on row i, then the finger moved to y (list coordinates) and lifted, through the window. */
    private static void drag(Activity activity, int i, float y) {
        // Coordinates are in list space; adding the list's window offset lets the events go to the
        // decor view as real touches would.
        ListView list = list(activity);
        View row = list.getChildAt(i);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        View decor = activity.getWindow().getDecorView();
        float x = at[0] + row.getWidth() / 4f;
        long down = SystemClock.uptimeMillis();
        // The press lands 5 px inside the top of row i, a quarter of the way across.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, at[1] + row.getTop() + 5, 0));
        // Waiting past the long-press timeout, plus 100 ms, lets the long press fire before the
        // finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, at[1] + y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Vertical centre of visible row i, in list coordinates.
     */
    private static float middle(ListView list, int i) {
        return (list.getChildAt(i).getTop() + list.getChildAt(i).getBottom()) / 2f;
    }

    @Test
    public void draggedOrderIsSavedOnLeaving() {
        HashTagListActivity activity = openList().get();
        ListView list = list(activity);
        List<String> expected = texts(HashTagManager.getDefaultList(context, false));
        // Row 0 dropped on row 2's middle ends up at index 2; with defaults a,b,c,d,e the order
        // becomes b,c,a,d,e.
        drag(activity, 0, middle(list, 2)); // down
        expected.add(2, expected.remove(0));
        // Continuing the example, row 4 dropped on row 2 gives b,c,e,a,d.
        drag(activity, 4, middle(list, 2)); // up two places
        expected.add(2, expected.remove(4));
        int last = list.getCount() - 1;
        // Dropping 5 px below the last visible row moves the tag to the very end, index count − 1.
        drag(activity, 0, list.getChildAt(list.getChildCount() - 1).getBottom() + 5); // below the last row
        expected.add(last, expected.remove(0));
        assertEquals(expected, shownTexts(list));
        // The reordered list is written when the screen is left, and the stored order must match
        // what was shown.
        activity.onBackPressed();

        assertEquals(expected, texts(CameraPreferences.readHashTagList(context)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removedRowIsGoneAfterConfirmAndLeaving() {
        HashTagListActivity activity = openList().get();
        ListView list = list(activity);
        list.getChildAt(1).findViewById(R.id.click_remove).performClick();
        // Removal happens only after the positive button of the confirmation dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();

        List<String> expected = texts(HashTagManager.getDefaultList(context, false));
        expected.remove(1);
        assertEquals(expected, texts(CameraPreferences.readHashTagList(context)));
    }

    @Test
    public void leavingWithoutChangesWritesNothing() {
        HashTagListActivity activity = openList().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // With no edits, leaving writes nothing and the revision stays 0.
        assertEquals(0, CameraPreferences.readHashTagRevision(context));
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanDeviceGetsKoreanDefaults() {
        // Under the Korean qualifier, the list read before any write is the Korean default list.
        assertEquals(texts(HashTagManager.getDefaultList(context, true)), texts(CameraPreferences.readHashTagList(context)));
    }

    @Test
    public void listReloadsOnResumeWhenRevisionChanged() {
        ActivityController<HashTagListActivity> controller = openList();
        // While paused, the list is written from outside the screen, which moves the stored
        // revision from 0 to 1.
        controller.pause();
        ArrayList<HashTag> tags = CameraPreferences.readHashTagList(context);
        tags.add(0, new HashTag(HashTagManager.generateHashTagId(tags), "#fresh", null, null));
        CameraPreferences.writeHashTagList(context, tags);
        // On resume the screen sees the changed revision and reloads, so the new tag shows first.
        controller.resume();

        ListView list = list(controller.get());
        assertEquals(texts(tags), shownTexts(list));
        // Back without own edits writes nothing more.
        controller.get().onBackPressed();
        // Revision 1 is the test's own write; leaving did not write again.
        assertEquals(1, CameraPreferences.readHashTagRevision(context));
    }
}

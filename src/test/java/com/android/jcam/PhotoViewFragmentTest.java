/*
 * Robolectric tests, with native graphics and a 360x640 dp screen, for the photo view that
 * CameraActivity shows after a capture or for a given image uri. Each test installs FakeMediaStore
 * and starts a CameraScreen, writes one-colour photos to external storage, and registers them
 * through the content resolver. It then opens the view with showPhotoView or the shutter button.
 * Each click is followed by idle() so main-looper work runs, and waitLoaded() polls until the
 * background load's spinner is gone. Results are read from the shown ImageView's bitmap, the
 * store's rows and files, the last-capture uri in AppSettings, toasts, dialogs and started
 * intents.
 */
package com.android.jcam;

import static com.android.camera.CameraScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.camera.CameraActivity;
import com.android.camera.CameraScreen;
import com.android.gallery3d.filtershow.FilterShowActivity;
import com.android.jcam.submenu.LogoController;
import com.android.jcam.submenu.LogoMenu;
import com.velvoro.filter.sticker.beauty.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The photo view as the camera screen shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraScreen.JpegCamera.class)
public class PhotoViewFragmentTest {
    /**
     * Opaque red as 0xAARRGGBB, with channels 204, 32 and 32. Photos are filled with it so that
     * frames and logos stand out against it.
     */
    private static final int RED = 0xffcc2020;
    /**
     * rows maps each row's id, which is the uri's last path segment, to its values; path(uri)
     * gives the row's file.
     */
    private FakeMediaStore mStore;
    private CameraScreen mScreen;
    private CameraActivity mActivity;

    @Before
    public void setUp() {
        mStore = FakeMediaStore.install();
        mScreen = CameraScreen.start(null);
        mActivity = mScreen.activity;
    }

    /** A saved JPEG or PNG photo of one colour, registered with MediaStore. */
    private Uri savePhoto(int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        // Names use the current row count, so each photo in a test gets its own file, for example
        // photo0.jpg and then photo1.png.
        String name = "photo" + mStore.rows.size() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps JPEG colours close to RED; near() allows for the remaining loss.
            bitmap.compress(format, 95, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        // Only the DATA column is given; the returned uri is the new row's content uri.
        return mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Shows a saved photo as after a capture of a cols x rows grid. */
    private Uri show(int width, int height, int cols, int rows) throws IOException {
        Uri uri = savePhoto(width, height, Bitmap.CompressFormat.JPEG);
        // Passes a decoded bitmap along with the uri. Tests that pass null leave the view to load
        // the uri itself, in the background.
        mActivity.showPhotoView(uri, BitmapFactory.decodeFile(mStore.path(uri)), cols, rows, 0);
        idle();
        return uri;
    }

    /** Runs the main looper until the photo view's background load is over. */
    private void waitLoaded() throws InterruptedException {
        // Up to 500 rounds, 10 ms apart, which is about 5 seconds before giving up.
        for (int i = 0; i < 500; i++) {
            idle();
            View loading = mActivity.findViewById(R.id.loading);
            // A hidden spinner counts as loaded. So does a missing one, which is also the case
            // once the view has closed after a failed load.
            if (loading == null || loading.getVisibility() != View.VISIBLE) return;
            Thread.sleep(10);
        }
        throw new AssertionError("still loading");
    }

    private PhotoViewFragment fragment() {
        // Null once the photo view has closed, which several tests assert.
        return (PhotoViewFragment) mActivity.getSupportFragmentManager().findFragmentByTag(PhotoViewFragment.TAG);
    }

    private Bitmap shownBitmap() {
        ImageView photo = mActivity.findViewById(R.id.photoView);
        // Expects the ImageView to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        // Runs the main looper after each click, so the click's effects are visible to the next
        // assertion.
        idle();
    }

    /** Item i of a submenu strip (the strip starts with the favorites separator). */
    private View menuItem(int containerId, int i) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) mActivity.findViewById(containerId)).getChildAt(0);
        return strip.getChildAt(i + 1);
    }

    private static boolean near(int color, int expected) {
        // Sums the absolute red, green and blue differences and ignores alpha. For example,
        // (204,32,32) against (200,35,30) gives 4+3+2=9, which is near. White against RED gives
        // 51+223+223, which is far.
        return Math.abs(Color.red(color) - Color.red(expected)) + Math.abs(Color.green(color) - Color.green(expected))
                + Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    @Test
    public void afterACaptureThePhotoViewShowsThePhoto() throws Exception {
        CameraScreen.jpeg = CameraScreen.makeJpeg(640, 480, RED);
        mScreen.surfaceReady(1080, 1440);
        mScreen.view(R.id.shutter_button).performClick();
        idle();

        assertNotNull(fragment());
        Bitmap shown = shownBitmap(); // turned upright: the back camera's sensor is at 90 degrees
        assertEquals(480, shown.getWidth());
        assertEquals(640, shown.getHeight());
        // The centre of the upright 480x640 image.
        assertTrue(near(shown.getPixel(240, 320), RED));
        assertEquals(View.GONE, mActivity.findViewById(R.id.loading).getVisibility());
        // Also saves a screenshot named photo_view and checks that its file exists.
        assertTrue(mScreen.screenshot("photo_view").exists());
    }

    @Test
    public void deleteRemovesThePhotoSaysDeletedAndCloses() throws Exception {
        Uri uri = show(640, 480, 1, 1);
        File file = new File(mStore.path(uri));
        assertTrue(file.exists());

        click(R.id.btnSaveDelete); // a capture is saved already: the button deletes
        // The row id is the uri's last path segment.
        assertFalse(mStore.rows.containsKey(Long.parseLong(uri.getLastPathSegment())));
        assertFalse(file.exists());
        assertEquals(mActivity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertNull(fragment());
    }

    /** Takes a 640x480 picture of RED from the camera screen and returns the saved photo's uri. */
    private Uri capture() {
        CameraScreen.jpeg = CameraScreen.makeJpeg(640, 480, RED);
        mScreen.surfaceReady(1080, 1440);
        mScreen.view(R.id.shutter_button).performClick();
        idle();
        return AppSettings.readLastCaptureUri(mActivity);
    }

    @Test
    public void deleteClearsTheCameraThumbnailAndLastCaptureButClosingKeepsThem() throws Exception {
        Uri kept = capture();
        click(com.android.camera2.R.id.btClose); // saved already: closes without a question
        assertNull(fragment());
        assertEquals(kept, AppSettings.readLastCaptureUri(mActivity));
        // Closing a saved capture leaves the last-capture uri and the camera thumbnail as they
        // were.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.preview_thumb).getVisibility());

        capture();
        click(R.id.btnSaveDelete);
        assertNull(fragment());
        // Deleting the last capture clears the stored uri and hides the thumbnail.
        assertNull(AppSettings.readLastCaptureUri(mActivity));
        assertEquals(View.GONE, mActivity.findViewById(R.id.preview_thumb).getVisibility());
    }

    /** The logo chosen is on the photo saved at capture; a save from the photo view draws its own only. */
    @Test
    public void theCapturedPhotoIsSavedWithTheChosenLogo() throws Exception {
        // Logo index 3 is stored before any capture. The rect is computed for the upright 480x640
        // photo.
        AppSettings.writeLogoIndex(mActivity, 3);
        Drawable logo = mActivity.getResources().getDrawable(LogoMenu.ITEMS[3].mResId);
        Rect rect = LogoController.getLogoRect(480, 640, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
        // The loop's last pass sets KEY_SHOW_AFTER_CAPTURE to true, which leaves the photo view
        // open for the clicks after the loop.
        for (boolean showAfterCapture : new boolean[] {false, true}) {
            // commit() writes synchronously, before the next capture reads the setting. Both
            // values must give the same logo on the saved file.
            android.preference.PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
                    .putBoolean(AppSettings.KEY_SHOW_AFTER_CAPTURE, showAfterCapture).commit();
            Bitmap saved = BitmapFactory.decodeFile(mStore.path(capture()));
            // 2 px inside the rect's left edge is logo; 4 px outside it is still photo.
            assertFalse(near(saved.getPixel(rect.left + 2, rect.centerY()), RED));
            assertTrue(near(saved.getPixel(rect.left - 4, rect.centerY()), RED));
        }

        click(R.id.photo_logo); // in the photo view: no logo, then save
        // Item 0 is the first item after the separator. performClick returns true only if the item
        // has a click listener.
        assertTrue(menuItem(R.id.logo_container, 0).performClick());
        waitLoaded();
        click(R.id.btnSaveDelete);
        Bitmap again = BitmapFactory.decodeFile(mStore.path(AppSettings.readLastCaptureUri(mActivity)));
        // The copy saved from the photo view has no logo at that spot, although index 3 was used
        // at capture.
        assertTrue(near(again.getPixel(rect.left + 2, rect.centerY()), RED));
    }

    @Test
    public void frameToggleRedrawsTheGridFramesAndSaveStoresThem() throws Exception {
        // A 2x1 grid on a 640x480 photo: x 320 is the border between the two cells, and (160, 240)
        // is the middle of the left cell.
        show(640, 480, 2, 1);
        assertTrue(near(shownBitmap().getPixel(320, 240), RED));

        click(R.id.btnMultiToggleButton); // white frames
        waitLoaded();
        // Each toggle redraws in the background, so waitLoaded is needed before the bitmap is
        // read.
        assertTrue(near(shownBitmap().getPixel(320, 240), Color.WHITE));
        click(R.id.btnMultiToggleButton); // black frames
        waitLoaded();
        assertTrue(near(shownBitmap().getPixel(320, 240), Color.BLACK));

        click(R.id.btnSaveDelete); // now it saves
        // The original capture plus the saved copy.
        assertEquals(2, mStore.rows.size());
        Uri saved = AppSettings.readLastCaptureUri(mActivity);
        Bitmap stored = BitmapFactory.decodeFile(mStore.path(saved));
        assertTrue(near(stored.getPixel(320, 240), Color.BLACK));
        // The frame lies on the border only; the cell keeps its photo.
        assertTrue(near(stored.getPixel(160, 240), RED));

        click(R.id.btnSaveDelete); // and has turned into delete
        // The second press deletes the copy just saved, which leaves the original, and closes the
        // view.
        assertEquals(1, mStore.rows.size());
        assertNull(fragment());
    }

    @Test
    public void aPngPhotoIsSavedAsAPngWithItsMimeType() throws Exception {
        // No bitmap is passed, so the view loads the PNG from its uri. The frame toggle makes the
        // photo unsaved, so the save button saves.
        mActivity.showPhotoView(savePhoto(640, 480, Bitmap.CompressFormat.PNG), null, 2, 1, 0);
        waitLoaded();
        click(R.id.btnMultiToggleButton);
        waitLoaded();
        click(R.id.btnSaveDelete);

        Uri saved = AppSettings.readLastCaptureUri(mActivity);
        ContentValues row = mStore.rows.get(Long.parseLong(saved.getLastPathSegment()));
        assertTrue(mStore.path(saved).endsWith(".png"));
        // The saved copy keeps the source's format in both its file name and its MIME_TYPE column.
        assertEquals("image/png", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
    }

    @Test
    public void closeWithAnUnsavedPhotoAsksAndSaveAndExitSavesThenCloses() throws Exception {
        // A 2x2 grid with toggled frames is unsaved, so closing asks first.
        show(640, 480, 2, 2);
        click(R.id.btnMultiToggleButton);
        waitLoaded();

        click(com.android.camera2.R.id.btClose);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.save_before_exit), shadowOf(dialog).getTitle().toString());
        // While the dialog shows, the view stays open.
        assertNotNull(fragment());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button saves a new row and then closes the view.
        assertEquals(2, mStore.rows.size());
        assertNull(fragment());
    }

    @Test
    public void theChosenLogoIsDrawnOnThePhotoAndStored() throws Exception {
        show(640, 480, 1, 1);
        click(R.id.photo_logo);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.submenu_logo).getVisibility());

        assertTrue(menuItem(R.id.logo_container, 3).performClick());
        waitLoaded();
        // Picking item 3 stores index 3 for later captures.
        assertEquals(3, AppSettings.readLogoIndex(mActivity));
        Drawable logo = mActivity.getResources().getDrawable(LogoMenu.ITEMS[3].mResId);
        // Here the rect is for 640x480, because the file savePhoto wrote carries no rotation.
        Rect rect = LogoController.getLogoRect(640, 480, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
        int logoColor = shownBitmap().getPixel(rect.left + 2, rect.centerY());
        assertFalse(near(logoColor, RED));
        assertTrue(near(shownBitmap().getPixel(rect.left - 4, rect.centerY()), RED));

        click(R.id.btnSaveDelete);
        Bitmap stored = BitmapFactory.decodeFile(mStore.path(AppSettings.readLastCaptureUri(mActivity)));
        // The stored photo has the same colour at the logo spot as the shown one.
        assertTrue(near(stored.getPixel(rect.left + 2, rect.centerY()), logoColor));
    }

    @Test
    public void aShareItemSendsTheSavedUriOrAFileProviderCopyToThatApp() throws Exception {
        Uri uri = show(640, 480, 2, 1);
        click(R.id.btn_share);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.submenu_sns).getVisibility());
        ShadowActivity shadow = shadowOf(mActivity);

        menuItem(R.id.sns_container, 3).performClick(); // WhatsApp
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // A saved photo is shared by its own content uri.
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        click(R.id.btnMultiToggleButton); // unsaved frames: a copy goes
        waitLoaded();
        menuItem(R.id.sns_container, 3).performClick();
        // After the toggle, the shown image differs from the saved file. A copy is written to
        // share-temp.jpg in the external cache and sent through the app's file provider, with the
        // white frame at the grid border.
        Uri copy = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(mActivity.getPackageName() + ".fileprovider", copy.getAuthority());
        File temp = new File(mActivity.getExternalCacheDir(), "share-temp.jpg");
        assertTrue(near(BitmapFactory.decodeFile(temp.getPath()).getPixel(320, 240), Color.WHITE));

        menuItem(R.id.sns_container, 0).performClick(); // share: the system chooser
        // Item 0 opens the system chooser instead of a single app.
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void theFilterFrameButtonStartsTheEditorWithItsExtras() throws Exception {
        show(640, 480, 1, 1); // the editor gets the bare capture that the photo view draws on
        click(com.android.camera2.R.id.flFilterFrame);

        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        // Started for a result with request code 0. The data is capture.jpg in the internal cache
        // dir, and the extras ask for filter mode, default id 130 and a full-screen launch.
        assertEquals(0, started.requestCode);
        Intent intent = started.intent;
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals(FilterShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(mActivity.getCacheDir(), "capture.jpg")), intent.getData());
        assertTrue(intent.getBooleanExtra("edit_filter_mode", false));
        assertEquals(130, intent.getIntExtra("edit_filter_default_id", 0));
        assertTrue(intent.hasExtra("launch-fullscreen"));
    }

    @Test
    public void aVolumeKeyOrAHorizontalFlingCloses() throws Exception {
        show(640, 480, 1, 1);
        // A full down-and-up of volume-down closes the view.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle();
        assertNull(fragment());

        show(640, 480, 1, 1);
        View root = fragment().getView();
        int y = root.getHeight() - 20; // on the bottom bar
        // A horizontal drag from x 40 to x 240 at that one height.
        CameraScreen.touch(root, 40, y, 140, y, 240, y);
        idle();
        assertNull(fragment());
    }

    @Test
    public void aSourceThatCannotBeLoadedShowsTheMessageAndCloses() throws Exception {
        // No row with id 99 is ever inserted into the store, so this uri cannot be opened.
        Uri missing = Uri.parse("content://media/external/images/media/99");
        mActivity.showPhotoView(missing, null, 1, 1, 0);
        waitLoaded();
        assertEquals(mActivity.getString(R.string.cannot_load_image), ShadowToast.getTextOfLatestToast());
        assertNull(fragment());
    }

    @Test
    public void aSourceWithAnExifRotationIsShownUpright() throws Exception {
        Uri uri = savePhoto(640, 480, Bitmap.CompressFormat.JPEG);
        // The orientation tag is written into the saved 640x480 JPEG in place.
        android.media.ExifInterface exif = new android.media.ExifInterface(mStore.path(uri));
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION,
                String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        mActivity.showPhotoView(uri, null, 1, 1, 0);
        waitLoaded();
        // Width and height are swapped, because the view rotates the image by the tag.
        assertEquals(480, shownBitmap().getWidth());
        assertEquals(640, shownBitmap().getHeight());
    }

    // ---- rules ----

    @Test
    public void aCopyThatFailsToWriteReportsFailure() {
        // A stream that fails on every write.
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }
        };
        // copyFile reports the failure as false rather than throwing.
        assertFalse(ImageUtil.copyFile(new ByteArrayInputStream(new byte[10]), full));
    }

    @Test
    public void logoRectSitsBottomRightScaledByTheShorterSide() {
        // From the expected rect: 1882-1655=227 wide and 1042-929=113 high, which keeps the logo's
        // 2:1 shape. The margins are 1920-1882=38 px on the right and 1080-1042=38 px at the
        // bottom.
        assertEquals(new Rect(1655, 929, 1882, 1042), LogoController.getLogoRect(1920, 1080, 200, 100));

        AppSettings.writeLogoIndex(mActivity, 5);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        // drawLogo uses the stored index 5, draws on the bitmap and returns where it drew. The
        // bitmap starts transparent, so any drawn pixel has alpha above 0.
        Rect drawn = LogoController.drawLogo(mActivity, bitmap);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(drawn.left - 1, drawn.centerY()));
        assertTrue(Color.alpha(bitmap.getPixel(drawn.left + 3, drawn.centerY())) > 0);
    }

    @Test
    public void photoFrameIsTheLongSideRatioAtLeast4to3AndLeavesTheBottomBar() throws Exception {
        // On the 360x640 screen, a 1000x900 photo gets a 3:4 frame: 360 wide and 360*4/3=480 high.
        show(1000, 900, 1, 1); // nearly square: a 3:4 frame across the width
        View frame = mActivity.findViewById(R.id.photoFrame);
        assertEquals(360, frame.getWidth());
        assertEquals(480, frame.getHeight());

        // Closes the first view through the activity's callback before the next one is shown.
        mActivity.onFragmentFinished(fragment());
        show(1920, 1080, 1, 1); // 9:16 would leave no room for the bottom bar: the height gives way
        frame = mActivity.findViewById(R.id.photoFrame);
        int bar = mActivity.getResources().getDimensionPixelSize(R.dimen.photo_view_bottom_bar_min_height);
        // The height is the screen's 640 less the bar's minimum height, and the width keeps
        // 1080:1920. For a 100 px bar that gives 540 high and round(540*0.5625)=304 wide.
        assertEquals(640 - bar, frame.getHeight());
        assertEquals(Math.round((640 - bar) * 1080f / 1920), frame.getWidth());
    }

    @Test
    public void overlayFramesKeepTheirOnScreenWidthWhateverTheBitmapSize() throws Exception {
        show(640, 480, 2, 1);
        click(R.id.btnMultiToggleButton); // white
        waitLoaded();
        ImageView view = mActivity.findViewById(R.id.photoView);
        // The view's shorter side on screen. The stroke dimension is the frame width wanted at
        // that size.
        int screenShort = Math.min(view.getWidth(), view.getHeight());
        float stroke = mActivity.getResources().getDimension(R.dimen.photo_frame_stroke_size);

        // One bitmap as large as the view and one four times larger. The frame width must scale
        // with the bitmap: at 4x it is four times the stroke.
        for (int shortSide : new int[] {screenShort, screenShort * 4}) {
            Bitmap bitmap = Bitmap.createBitmap(shortSide * 2, shortSide, Bitmap.Config.ARGB_8888);
            fragment().drawOverlay(bitmap);
            int white = 0;
            // Counts white pixels along the middle row from shortSide/2 to 3*shortSide/2, which
            // crosses the border between the two cells at x=shortSide.
            for (int x = shortSide / 2; x < shortSide * 3 / 2; x++) {
                if (bitmap.getPixel(x, shortSide / 2) == Color.WHITE) white++;
            }
            // Allows 1.5 px for rounding.
            assertEquals(stroke * shortSide / screenShort, white, 1.5f);
        }
    }
}

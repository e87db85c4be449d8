/*
 * Drives one Android camera for the camera screen and reports each step to PhotoUI.
 * CameraActivity's onResume and onPause open and close the camera, and the preview starts once the
 * camera is open and the UI's surface texture exists, in either order. mCameraState guards the
 * flow: a started preview is IDLE, a tap or half-press moves it to FOCUSING, a capture to
 * SNAPSHOT_IN_PROGRESS until the bitmap is handled, and closing to PREVIEW_STOPPED. Bitmaps come
 * back through onBitmapTaken, are saved to MediaStore, and may then go to a capturing caller or
 * the photo view.
 */
package com.android.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;

import com.android.camera.exif.ExifInterface;
import com.android.camera.ui.CountDownView;
import com.android.camera.util.CameraUtil;
import com.android.jcam.AppSettings;
import com.android.jcam.ImageUtil;
import com.android.jcam.submenu.LogoController;
import com.android.jcam.util.OutputFormat;
import com.velvoro.filter.sticker.beauty.camera.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera controller of the camera screen: opens the camera, runs the preview, focus, zoom,
 * exposure, torch and capture, and saves the photos. Its UI is PhotoUI.
 */
public class PhotoModule implements ShutterButton.OnShutterButtonListener,
        CountDownView.OnCountDownFinishedListener,
        CameraPreference.OnPreferenceChangedListener,
        PhotoUI.OnPictureTakenListener {
    private static final String TAG = "PhotoModule";

    /**
     * Values of mCameraState; shutter clicks are ignored in PREVIEW_STOPPED, SNAPSHOT_IN_PROGRESS
     * and SWITCHING_CAMERA, and taps work only in IDLE.
     */
    public static final int PREVIEW_STOPPED = 0;
    public static final int IDLE = 1;
    public static final int FOCUSING = 2;
    public static final int SNAPSHOT_IN_PROGRESS = 3;
    public static final int SWITCHING_CAMERA = 4;

    static final String KEY_TIMER = "pref_camera_timer_key";
    /**
     * One of ComboPreferences' per-camera keys, so torch on or off is remembered per camera.
     */
    static final String KEY_FLASH = "pref_camera_video_flashmode_key";
    /**
     * Stored as "on" or "off"; its absence on the first open brings up the location dialog.
     */
    static final String KEY_RECORD_LOCATION = "pref_camera_recordlocation_key";

    private final CameraActivity mActivity;
    private final ComboPreferences mPreferences;
    private final PreferenceGroup mPreferenceGroup = new PreferenceGroup();
    private final PhotoUI mUI;
    private final OrientationEventListener mOrientationListener;

    private CameraManager.CameraProxy mCameraDevice;
    private Camera.Parameters mParameters;
    private int mCameraId;
    private int mCameraState = PREVIEW_STOPPED;
    private boolean mFirstTimeInitialized;
    /**
     * Starts true so nothing starts a preview before onResume.
     */
    private boolean mPaused = true;
    /**
     * Device orientation rounded to 0, 90, 180 or 270 by the orientation listener.
     */
    private int mOrientation;
    /**
     * Preview area in view coordinates, set by the UI; empty until then, which disables tap focus
     * areas.
     */
    private Rect mPreviewRect = new Rect();

    public PhotoModule(CameraActivity activity, View root, ComboPreferences preferences) {
        mActivity = activity;
        mPreferences = preferences;

        CameraHolder holder = CameraHolder.instance();
        int facing = activity.getIntent().getBooleanExtra("camera_selfie", false)
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // With no camera of the wanted facing, getCameraId gives -1 and the first camera, id 0, is
        // used.
        mCameraId = Math.max(0, holder.getCameraId(facing));
        // Set before any read so the per-camera keys come from this camera's file.
        mPreferences.setLocalId(activity, mCameraId);

        // The self-timer setting, whose stored value is a number of seconds as a string.
        mPreferenceGroup.add(new ListPreference(mPreferences, KEY_TIMER,
                activity.getString(R.string.pref_camera_timer_default),
                activity.getResources().getTextArray(R.array.pref_camera_timer_entryvalues)));

        mUI = new PhotoUI(activity, this, mPreferences, root);
        mUI.setOnCaptureListener(this);

        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                // Rounds to the nearest quarter turn: 44 gives 89/90*90 = 0, 45 gives 90, and 350
                // gives 395/90*90 = 360, wrapped to 0.
                int rounded = ((orientation + 45) / 90 * 90) % 360;
                // The UI is told only when the rounded value changes.
                if (rounded != mOrientation) {
                    mOrientation = rounded;
                    mUI.setOrienation(mOrientation);
                }
            }
        };
    }

    // ---- lifecycle (CameraActivity) ----

    public void onResume() {
        // Cleared first, as startPreview does nothing while paused.
        mPaused = false;
        openCamera();
        mUI.onResume();
        mUI.initDisplayChangeListener();
        mOrientationListener.enable();
        mUI.updateIfNeeded();
    }

    public void onPause() {
        // Set first so a picture arriving during the close is dropped by onJpegTaken.
        mPaused = true;
        mOrientationListener.disable();
        mUI.removeDisplayChangeListener();
        closeCamera();
        mUI.onPause();
    }

    public void onDestroy() {
        mUI.onDestroy();
    }

    public boolean onBackPressed() {
        return mUI.onBackPressed();
    }

    /** The camera and volume keys take a picture when released. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the press of these keys keeps their default action, such as a volume change,
        // from running.
        return isShutterKey(keyCode);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isShutterKey(keyCode)) return false;
        // The key is consumed even when the shutter is disabled.
        if (mUI.isShutterButtonEnabled()) onShutterButtonClick();
        return true;
    }

    private static boolean isShutterKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    // ---- camera ----

    private void openCamera() {
        mCameraDevice = CameraHolder.instance().open(mCameraId);
        Camera camera = mCameraDevice.getCamera();
        // The shutter sound is the inverse of the app's mute setting.
        camera.enableShutterSound(!AppSettings.getBoolean(mActivity, AppSettings.KEY_SHUTTER_MUTE));
        mParameters = camera.getParameters();

        int min = mParameters.getMinExposureCompensation();
        int max = mParameters.getMaxExposureCompensation();
        // The stored exposure is clamped to this camera's range: 5 with a range of -3..3 becomes
        // 3.
        mParameters.setExposureCompensation(
                Math.max(min, Math.min(max, CameraSettings.readExposure(mPreferences))));
        // Anything but a stored torch value, including none, turns the flash off where off is
        // supported.
        boolean torch = Camera.Parameters.FLASH_MODE_TORCH.equals(mPreferences.getString(KEY_FLASH, null));
        applyFlashMode(torch);
        camera.setParameters(mParameters);
        updateCameraOrientation();

        mUI.onCameraOpened(mPreferenceGroup, mPreferences, mParameters, this);
        // The first open does one-time UI setup and, if the location setting was never stored,
        // asks about it; later opens, including camera switches, only refresh.
        if (!mFirstTimeInitialized) {
            mUI.initializeFirstTime();
            mFirstTimeInitialized = true;
            if (!mPreferences.contains(KEY_RECORD_LOCATION)) mUI.showLocationDialog();
        } else {
            mUI.initializeSecondTime(mParameters);
        }

        Camera.Size size = mParameters.getPreviewSize();
        mUI.setPreviewSize(size.width, size.height, getDisplayOrientation(), isFrontCamera());
        // Width over height of the preview size: 1280x720 gives about 1.78.
        mUI.updatePreviewAspectRatio((float) size.width / size.height);

        // Without a texture yet, the preview starts later from onPreviewUIReady.
        if (mUI.getSurfaceTexture() != null) startPreview();
    }

    private void closeCamera() {
        if (mCameraDevice == null) return;
        stopPreview();
        Camera camera = mCameraDevice.getCamera();
        // Frame and face callbacks are removed before release, and the proxy is dropped so the
        // null checks elsewhere see the camera as closed.
        camera.setPreviewCallbackWithBuffer(null);
        camera.setFaceDetectionListener(null);
        camera.release();
        mCameraDevice = null;
        mCameraState = PREVIEW_STOPPED;
    }

    private void startPreview() {
        // Needs both an open camera and a resumed module; openCamera and onPreviewUIReady each
        // call this, so the later of the two starts the preview.
        if (mCameraDevice == null || mPaused) return;
        Camera camera = mCameraDevice.getCamera();
        try {
            camera.setPreviewTexture(mUI.getSurfaceTexture());
        } catch (IOException e) {
            Log.e(TAG, "setPreviewTexture failed", e);
            // On failure the state stays as it was and no preview runs.
            return;
        }
        camera.startPreview();
        mCameraState = IDLE;
        mUI.onPreviewStarted(true);
        startFaceDetection();
    }

    public void stopPreview() {
        // The camera is told only when a preview ran; the state is reset either way.
        if (mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
            mCameraDevice.getCamera().stopPreview();
            mUI.onPreviewStarted(false);
        }
        mCameraState = PREVIEW_STOPPED;
    }

    private void startFaceDetection() {
        // Cameras reporting no face support get no listener.
        if (mParameters.getMaxNumDetectedFaces() <= 0) return;
        Camera camera = mCameraDevice.getCamera();
        camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera c) {
                // The platform Camera argument is ignored; the UI gets the proxy.
                mUI.onFaceDetection(faces, mCameraDevice);
            }
        });
        camera.startFaceDetection();
        mUI.onStartFaceDetection(getDisplayOrientation(), isFrontCamera());
    }

    public void onPreviewUIReady() {
        startPreview();
    }

    public void onPreviewUIDestroyed() {
        stopPreview();
    }

    public void onPreviewRectChanged(Rect previewRect) {
        // Kept for focusRect, which maps tap coordinates by the preview's current place on screen.
        mPreviewRect = previewRect;
    }

    public void updateCameraOrientation() {
        if (mCameraDevice == null) return;
        int orientation = getDisplayOrientation();
        // The same value goes to camera and UI so the preview and its overlays turn together.
        mCameraDevice.getCamera().setDisplayOrientation(orientation);
        mUI.setDisplayOrientation(orientation);
    }

    private int getDisplayOrientation() {
        // Each call queries every camera's info again through CameraHolder.
        return CameraUtil.getDisplayOrientation(CameraUtil.getDisplayRotation(mActivity),
                CameraHolder.instance().getCameraInfo()[mCameraId]);
    }

    public int getCameraId() {
        return mCameraId;
    }

    public int getCameraState() {
        return mCameraState;
    }

    public boolean isCameraIdle() {
        // A stopped preview also counts as idle.
        return mCameraState == IDLE || mCameraState == PREVIEW_STOPPED;
    }

    public boolean isFrontCamera() {
        return CameraHolder.instance().getCameraInfo()[mCameraId].facing
                == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Switch button or vertical fling: reopens the screen on camera cameraId. */
    @Override
    public void onCameraPickerClicked(int cameraId) {
        // Ignored while paused or when the same camera is picked.
        if (mPaused || cameraId == mCameraId) return;
        // Marks the switch so the shutter ignores clicks; closeCamera then sets PREVIEW_STOPPED.
        mCameraState = SWITCHING_CAMERA;
        closeCamera();
        mCameraId = cameraId;
        // The new camera's own exposure and flash are read by openCamera after this.
        mPreferences.setLocalId(mActivity, mCameraId);
        openCamera();
    }

    // ---- preview frames (masks) ----

    public boolean startPreviewCallback() {
        if (mCameraDevice == null) return false;
        Camera.Size size = mParameters.getPreviewSize();
        // Bits per pixel of the preview format, used to size the frame buffer.
        int bits = ImageFormat.getBitsPerPixel(mParameters.getPreviewFormat());
        Camera camera = mCameraDevice.getCamera();
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                // Frames after closeCamera are not forwarded; the UI gets the proxy, through whose
                // addCallbackBuffer a buffer can be queued again.
                if (mCameraDevice != null) mUI.onPreviewFrame(data, mCameraDevice);
            }
        });
        // One frame's bytes: 640x480 at 12 bits per pixel gives 640*480*12/8 = 460800; with buffer
        // callbacks a frame is delivered only while a queued buffer is free.
        camera.addCallbackBuffer(new byte[size.width * size.height * bits / 8]);
        return true;
    }

    public void stopPreviewCallback() {
        if (mCameraDevice != null) mCameraDevice.getCamera().setPreviewCallbackWithBuffer(null);
    }

    // ---- controls ----

    private void applyFlashMode(boolean torchOn) {
        String mode = torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode leaves the flash parameter unchanged.
        if (CameraUtil.isSupported(mode, mParameters.getSupportedFlashModes())) {
            mParameters.setFlashMode(mode);
        }
    }

    public void setFlashMode(boolean torchOn) {
        // Stored even with no open camera, so the next openCamera applies it.
        mPreferences.edit().putString(KEY_FLASH, torchOn
                ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF).apply();
        if (mCameraDevice == null) return;
        applyFlashMode(torchOn);
        mCameraDevice.getCamera().setParameters(mParameters);
    }

    public void changeExposureCompensation(int value) {
        if (mCameraDevice == null) return;
        // Values outside the camera's range are dropped, not clamped, and nothing is written to
        // the preferences here.
        if (value < mParameters.getMinExposureCompensation()
                || value > mParameters.getMaxExposureCompensation()) return;
        mParameters.setExposureCompensation(value);
        mCameraDevice.getCamera().setParameters(mParameters);
    }

    public int onZoomChanged(int index) {
        // Without a camera or zoom support the index comes back unchanged and nothing is set.
        if (mCameraDevice == null || !mParameters.isZoomSupported()) return index;
        // Clamped and returned so the caller sees the zoom used: 45 with a maximum of 30 gives 30.
        index = Math.max(0, Math.min(mParameters.getMaxZoom(), index));
        mParameters.setZoom(index);
        mCameraDevice.getCamera().setParameters(mParameters);
        return index;
    }

    public boolean isFocusAreaSupported() {
        // Tap focus areas need at least one focus area and the auto focus mode.
        return mParameters != null && mParameters.getMaxNumFocusAreas() > 0
                && CameraUtil.isSupported(Camera.Parameters.FOCUS_MODE_AUTO,
                mParameters.getSupportedFocusModes());
    }

    /** Tap to focus: focuses (and meters, where offered) on (x, y) of the preview. */
    public void onSingleTapUp(View view, int x, int y) {
        // Taps are ignored while focusing, taking a picture or without a running preview.
        if (mCameraDevice == null || mCameraState != IDLE) return;
        mUI.setFocusPosition(x, y);
        // An empty preview rectangle would divide by zero in focusRect, so the areas are skipped;
        // focus still runs with the current mode.
        if (isFocusAreaSupported() && mPreviewRect.width() > 0 && mPreviewRect.height() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            // One area of weight 1000, also used for metering when the camera offers metering
            // areas.
            areas.add(new Camera.Area(focusRect(x, y), 1000));
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mParameters.setFocusAreas(areas);
            if (mParameters.getMaxNumMeteringAreas() > 0) mParameters.setMeteringAreas(areas);
            mCameraDevice.getCamera().setParameters(mParameters);
        }
        autoFocus();
    }

    /** A square of a tenth of the preview around (x, y), in the camera's -1000..1000 space. */
    Rect focusRect(int x, int y) {
        // Maps the tap into -1000..1000: for a 1000-wide preview at left 0, x = 500 gives
        // 500*2000/1000 - 1000 = 0 and x = 0 gives -1000.
        int cx = (x - mPreviewRect.left) * 2000 / mPreviewRect.width() - 1000;
        int cy = (y - mPreviewRect.top) * 2000 / mPreviewRect.height() - 1000;
        // Clamping the center to ±900 keeps the 200-wide square inside -1000..1000: x = 0 gives a
        // square from -1000 to -800.
        cx = Math.max(-900, Math.min(900, cx));
        cy = Math.max(-900, Math.min(900, cy));
        return new Rect(cx - 100, cy - 100, cx + 100, cy + 100);
    }

    private void autoFocus() {
        mCameraState = FOCUSING;
        mUI.onFocusStarted();
        mCameraDevice.getCamera().autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // A result arriving after a capture or a cancel changed the state is dropped.
                if (mCameraState != FOCUSING) return;
                mCameraState = IDLE;
                if (success) {
                    mUI.onFocusSucceeded(false);
                } else {
                    mUI.onFocusFailed(false);
                }
            }
        });
    }

    public void cancelAutoFocus() {
        if (mCameraDevice != null) mCameraDevice.getCamera().cancelAutoFocus();
        // Leaving FOCUSING makes any pending focus result be ignored.
        if (mCameraState == FOCUSING) mCameraState = IDLE;
        mUI.clearFocus();
    }

    @Override
    public void onShutterButtonFocus(boolean pressed) {
        // Shutter half-press: focuses only from IDLE with an open camera.
        if (pressed && mCameraDevice != null && mCameraState == IDLE) autoFocus();
    }

    // ---- capture ----

    /** Takes a picture now, or starts the self-timer when one is set. */
    @Override
    public void onShutterButtonClick() {
        // Clicks are dropped while paused, without a camera or during a countdown; the next check
        // drops them during a picture, a camera switch or a stopped preview.
        if (mPaused || mCameraDevice == null || mUI.isCountingDown()) return;
        if (mCameraState == SNAPSHOT_IN_PROGRESS || mCameraState == SWITCHING_CAMERA
                || mCameraState == PREVIEW_STOPPED) return;
        // The stored timer string is parsed as seconds; zero captures at once, more starts the
        // countdown, whose end calls onCountDownFinished.
        int seconds = Integer.parseInt(mPreferenceGroup.findPreference(KEY_TIMER).getValue());
        if (seconds > 0) {
            mUI.startCountDown(seconds, true);
        } else {
            capture();
        }
    }

    @Override
    public void onCountDownFinished() {
        capture();
    }

    private void capture() {
        // A capture already running is not started again.
        if (mCameraDevice == null || mCameraState == SNAPSHOT_IN_PROGRESS) return;
        // A running focus is cancelled on the camera before the picture.
        if (mCameraState == FOCUSING) cancelAutoFocus();
        mCameraState = SNAPSHOT_IN_PROGRESS;
        mUI.enableShutter(false);
        mUI.captureStarted();
        // In the preview capture mode the UI makes the picture from the preview; the camera's
        // takePicture is not used.
        if (mUI.isCapturePreview()) {
            mUI.animateFlash();
            mUI.capturePreview();
            return;
        }
        // The flash animation runs on the shutter callback; no raw callback is set, and the JPEG
        // goes to onJpegTaken.
        mCameraDevice.getCamera().takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                mUI.animateFlash();
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                onJpegTaken(data);
            }
        });
    }

    /** The camera stops its preview for a picture; it restarts here. */
    private void onJpegTaken(byte[] jpeg) {
        // A picture arriving after onPause is discarded.
        if (mPaused) return;
        Bitmap bitmap = jpeg == null || jpeg.length == 0
                ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Marks the preview the camera stopped; if restarting fails the state stays
        // PREVIEW_STOPPED, otherwise startPreview makes it IDLE.
        mCameraState = PREVIEW_STOPPED;
        startPreview();
        if (bitmap == null) {
            Log.w(TAG, "no picture from the camera");
            // The state is no longer SNAPSHOT_IN_PROGRESS here, so resetCapture only turns the
            // shutter back on.
            resetCapture(false);
            mUI.captureFinished();
            return;
        }
        // Back to SNAPSHOT_IN_PROGRESS so shutter clicks and taps stay blocked while the UI works
        // on the bitmap.
        mCameraState = SNAPSHOT_IN_PROGRESS;
        mUI.captureBitmap(bitmap, false);
    }

    /** The device's orientation at capture; PhotoUI turns the grid, logo and stamp by it. */
    public int getCaptureOrientation() {
        return mOrientation;
    }

    public void resetCapture(boolean continueMultiCapture) {
        // Only a capture in progress is ended: IDLE with an open camera, PREVIEW_STOPPED without.
        if (mCameraState == SNAPSHOT_IN_PROGRESS) {
            mCameraState = mCameraDevice != null ? IDLE : PREVIEW_STOPPED;
        }
        // A continued multi capture leaves the shutter disabled for the next shot.
        if (!continueMultiCapture) mUI.enableShutter(true);
    }

    /**
     * The finished picture: saved with the chosen logo, kept as the last capture and shown. The
     * photo view gets it bare, as it draws the logo itself.
     */
    @Override
    public void onBitmapTaken(Bitmap bitmap, boolean thumb, int percent, int cols, int rows) {
        if (thumb) {
            // A thumbnail only goes to the UI; nothing is saved.
            mUI.setCaptureThumbnail(bitmap, true);
            return;
        }
        // A mutable copy takes the logo, leaving the bitmap passed in bare for the photo view.
        Bitmap photo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        LogoController.drawLogo(mActivity, photo);
        Uri uri = saveImage(photo);
        mUI.sendCaptureEvent();
        // The capture is reported finished even when the save failed; a null uri stops here with
        // no thumbnail or result.
        mUI.captureFinished();
        if (uri == null) return;
        mUI.setCaptureUri(uri);
        mUI.setCaptureThumbnail(photo, true);
        // For an image capture intent the uri goes back as the result and the screen closes;
        // otherwise the photo view opens only when the show-after-capture setting is on.
        if (isImageCaptureIntent()) {
            mActivity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
            mActivity.finish();
        } else if (AppSettings.readShowAfterCapture(mActivity)) {
            mActivity.showPhotoView(uri, bitmap, cols, rows, mOrientation);
        }
    }

    /**
     * Saves the photo as a JPEG in Storage.DIRECTORY, with the location in its EXIF GPS tags when
     * it is recorded, and registers it with MediaStore; null when that fails. Before Android 10
     * the app writes the file itself; since then MediaStore takes the JPEG made in the cache.
     */
    private Uri saveImage(Bitmap bitmap) {
        // One timestamp names the file and sets its date taken.
        long now = System.currentTimeMillis();
        Location location = getLocation();
        ExifInterface exif = new ExifInterface();
        ImageUtil.writeLocation(location, exif);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file = ImageUtil.getSaveJpegFile(now);
            // Without a file to write to, the save ends with null.
            if (file == null) return null;
            try {
                exif.writeExif(bitmap, file.getPath());
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
                return null;
            }
            return ImageUtil.linkNewFileToUri(mActivity, null, file, now, location, 0, false);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, CameraUtil.createJpegName(now) + ".jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, OutputFormat.JPG.getMimeType());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Storage.DIRECTORY);
        ContentResolver resolver = mActivity.getContentResolver();
        // The MediaStore row is created before any bytes exist; null here means no row was made.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return null;
        // The same cache file is overwritten on every save; the EXIF writer takes a path, so the
        // JPEG is made there and its bytes copied into the MediaStore stream.
        File file = new File(mActivity.getCacheDir(), "save.jpg");
        try (OutputStream out = resolver.openOutputStream(uri)) {
            exif.writeExif(bitmap, file.getPath());
            out.write(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + uri, e);
            // The row just inserted is deleted so a failed write leaves no empty image behind.
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }

    private Location getLocation() {
        // Location is read only when the setting is "on" and fine location is granted; otherwise
        // null.
        if (!"on".equals(mPreferences.getString(KEY_RECORD_LOCATION, null))
                || mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        android.location.LocationManager lm = (android.location.LocationManager)
                mActivity.getSystemService(Activity.LOCATION_SERVICE);
        // The passive provider's last known fix, which may be null; no new fix is requested.
        return lm.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER);
    }

    public void enableRecordingLocation(boolean enable) {
        mPreferences.edit().putString(KEY_RECORD_LOCATION, enable ? "on" : "off").apply();
    }

    /** The photo view closed: a last capture deleted there is cleared, as on a camera open. */
    public void onPhotoViewClosed() {
        Uri uri = AppSettings.readLastCaptureUri(mActivity);
        // A stored uri whose file is gone clears the UI's capture uri.
        if (uri != null && !isValidDataUri(uri)) mUI.setCaptureUri(null);
    }

    /** True when the uri is a MediaStore image whose file still exists. */
    public boolean isValidDataUri(Uri uri) {
        // Resolves the uri to a local file through ImageUtil; no file means invalid.
        File file = ImageUtil.getLocalFileFromUri(mActivity, uri);
        return file != null && file.exists();
    }

    /** The gallery button: the last capture in a viewer. */
    public void viewImage(Uri uri) {
        if (uri == null) return;
        // Read permission is granted so the viewer can open a MediaStore uri.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public boolean isImageCaptureIntent() {
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(mActivity.getIntent().getAction());
    }

    public void onCaptureCancelled() {
        // A cancelled capture intent returns RESULT_CANCELED with no data and closes the screen.
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }
}

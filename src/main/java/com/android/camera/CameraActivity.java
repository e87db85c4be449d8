package com.android.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.camera.ui.CameraRootView;
import com.android.camera2.R;
import com.android.jcam.AppSettings;
import com.android.jcam.ImageLoader;
import com.android.jcam.ImageUtil;
import com.android.jcam.PhotoViewFragment;
import com.julymonster.analytics.AnalyticsEvent;
import com.velvoro.filter.sticker.beauty.camera.OnFragmentListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screen: a CameraRootView run by a PhotoModule. Started with the boolean extra
 * "camera_selfie" it opens the front camera. It also hosts the photo view shown after a capture.
 */
public class CameraActivity extends FragmentActivity implements OnFragmentListener {
    private PhotoModule mModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraRootView root = new CameraRootView(this, null);
        setContentView(root);
        mModule = new PhotoModule(this, root, new ComboPreferences(this));
        if (!hasCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    private boolean hasCameraPermission() {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (hasCameraPermission()) recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission()) mModule.onResume();
    }

    @Override
    protected void onPause() {
        mModule.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mModule.onDestroy();
        super.onDestroy();
    }

    // ---- photo view after a capture ----

    private PhotoViewFragment mPhotoViewFragment;
    private int mPhotoViewOrientation;

    /**
     * Shows a saved capture: frames to choose for a grid, the filter editor for one shot. The
     * photo view draws its frames and logo on its source, so a bare bitmap of the capture, kept in
     * the cache, is its source; without a bitmap it loads the saved photo.
     */
    public void showPhotoView(Uri uri, Bitmap bitmap, int cols, int rows, int orientation) {
        int editMode = (cols * rows > 1) ? PhotoViewFragment.EDIT_MODE_MULTIFRAME
                : PhotoViewFragment.EDIT_MODE_FILTER;
        mPhotoViewOrientation = orientation;
        Uri source = uri;
        if (bitmap != null) {
            File bare = new File(getCacheDir(), "capture.jpg");
            try (FileOutputStream out = new FileOutputStream(bare)) {
                out.write(ImageUtil.makeJpegData(bitmap));
                source = Uri.fromFile(bare);
            } catch (IOException e) {
                Log.e("CameraActivity", "cannot keep the capture", e);
            }
        }
        showPhotoView(PhotoViewFragment.newInstance(this, source, bitmap, true, editMode, cols, rows), uri);
    }

    private void showPhotoView(PhotoViewFragment fragment, Uri savedUri) {
        if (mPhotoViewFragment != null) onFragmentFinished(mPhotoViewFragment);
        mPhotoViewFragment = fragment;
        fragment.setOrientation(mPhotoViewOrientation);
        fragment.setSaveUri(savedUri);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, PhotoViewFragment.TAG)
                .commitNowAllowingStateLoss();
    }

    /** The photo view is done: it goes, the preview shows again. */
    @Override
    public void onFragmentFinished(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        if (fragment == mPhotoViewFragment) mPhotoViewFragment = null;
        mModule.onPhotoViewClosed();
    }

    /**
     * Saves the source photo, turned by orientation and with the photo view's frames and logo, as
     * a new MediaStore image, and answers the photo view with its uri (null when it failed).
     */
    @Override
    public boolean saveToGallery(Uri sourceUri, Uri derivedUri, int orientation) {
        PhotoViewFragment fragment = mPhotoViewFragment;
        if (fragment == null) return false;
        Uri uri = null;
        Bitmap bitmap = ImageLoader.loadConstrainedBitmap(sourceUri, this, Integer.MAX_VALUE, null, false);
        if (bitmap != null) {
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.preRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            fragment.drawOverlay(bitmap);
            try {
                uri = ImageUtil.makeAndInsertUri(this, sourceUri, bitmap);
            } catch (IOException | RuntimeException e) {
                Log.e("CameraActivity", "cannot save " + sourceUri, e);
            }
            bitmap.recycle();
        }
        if (uri == null) {
            showAlertSaveFailed("Post_Gallery", 1002);
        } else {
            AppSettings.writeLastCaptureUri(this, uri);
        }
        fragment.setSaveUri(uri);
        return uri != null;
    }

    /** Tells the user a photo could not be saved and reports it (label: where, errorCode: why). */
    public void showAlertSaveFailed(String label, int errorCode) {
        AnalyticsEvent.get(this, "SaveFailed").setParam("Label", label)
                .setParam("ErrorCode", (long) errorCode).send();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.save_failed, errorCode))
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    // While the photo view shows, keys and back go to it, else to the camera.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mPhotoViewFragment != null) {
            if (mPhotoViewFragment.onKeyDown(keyCode, event)) return true;
        } else if (mModule.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mPhotoViewFragment != null) {
            if (mPhotoViewFragment.onKeyUp(keyCode, event)) return true;
        } else if (mModule.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mPhotoViewFragment != null) {
            mPhotoViewFragment.onBackPressed();
            return;
        }
        if (!mModule.onBackPressed()) super.onBackPressed();
    }

    /** The filter editor started by the photo view saved an edited copy: it is shown instead. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            AppSettings.writeLastCaptureUri(this, data.getData());
            showPhotoView(PhotoViewFragment.newInstance(this, data.getData(), null, true,
                    PhotoViewFragment.EDIT_MODE_NONE, 1, 1), data.getData());
        }
    }
}

package com.android.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helper (not a test): the camera screen started under Robolectric with a back camera (id 0)
 * and a front camera (id 1), the GL thread's part played by surfaceReady/drawFrame. Tests that
 * take pictures run with {@code @Config(shadows = CameraScreen.JpegCamera.class)}: its cameras
 * deliver {@link #jpeg}, offer the flash modes {@link #flashModes}, with {@link #zoom}, zoom and,
 * with {@link #exposure} above 0, exposure steps -exposure..exposure.
 * A photo is saved only in NATIVE graphics with com.android.jcam.FakeMediaStore installed: its
 * EXIF is written, which needs a real JPEG and a MediaStore provider.
 */
public class CameraScreen {
    public static byte[] jpeg = new byte[0];
    public static String flashModes;
    public static boolean zoom;
    public static int exposure;

    public final ActivityController<CameraActivity> controller;
    public final CameraActivity activity;

    /** Starts the screen with a back and a front camera (permission granted); intent may be null. */
    public static CameraScreen start(Intent intent) {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        return open(intent);
    }

    /** Starts the screen with the cameras added so far. */
    public static CameraScreen open(Intent intent) {
        return new CameraScreen(intent);
    }

    public static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    private CameraScreen(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public PhotoModule module() {
        return ReflectionHelpers.getField(activity, "mModule");
    }

    public PhotoUI ui() {
        return ReflectionHelpers.getField(module(), "mUI");
    }

    public Camera camera() {
        CameraManager.CameraProxy proxy = ReflectionHelpers.getField(module(), "mCameraDevice");
        return proxy.getCamera();
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * A finger on v through the points x0, y0, x1, y1, ... (v's coordinates): down at the first,
     * moves, up at the last, 20 ms apart, delivered as the window does, to v's root view. A tap is
     * (x, y, x, y).
     */
    public static void touch(View v, int... xy) {
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int last = xy.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action,
                    at[0] + xy[2 * i], at[1] + xy[2 * i + 1], 0));
        }
    }

    /** What the GL thread does when the preview surface comes (width x height). */
    public void surfaceReady(int width, int height) {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(
                view(com.velvoro.filter.sticker.beauty.camera.R.id.gl_surface_preview), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        idle();
        renderer.onDrawFrame(null);
    }

    /** A real JPEG of a width x height picture of one colour. */
    public static byte[] makeJpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Draws the screen into build-dir/screenshots/name.png and returns the file. */
    public File screenshot(String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // the build dir: its test-classes hold Robolectric's test_config.properties
        File dir = new File(new File(CameraScreen.class.getClassLoader()
                .getResource("com/android/tools/test_config.properties").getPath())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(), "screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The host's camera, delivering CameraScreen.jpeg and offering CameraScreen.flashModes, zoom and exposure. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera realCamera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            if (shutter != null) shutter.onShutter();
            if (jpegCallback != null) jpegCallback.onPictureTaken(jpeg, realCamera);
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters p = super.getParameters();
            if (flashModes != null) p.set("flash-mode-values", flashModes);
            if (zoom) {
                p.set("zoom-supported", "true");
                p.set("max-zoom", "4");
                p.set("zoom-ratios", "100,150,200,250,300");
            }
            if (exposure > 0) {
                p.set("max-exposure-compensation", exposure);
                p.set("min-exposure-compensation", -exposure);
            }
            return p;
        }
    }
}

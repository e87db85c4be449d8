package com.android.jcam.submenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.android.jcam.gl.GLPreviewRenderer;
import com.jfilter.jdk.datastruct.J_FaceDetectorInfo;
import com.julymonster.jimage.gl.GLFilterRenderer;
import com.julymonster.jimage.gl.GLFrameBuffer;
import com.velvoro.filter.sticker.beauty.camera.submenu.MaskMenu;

/**
 * Owns the GL preview: a GLPreviewRenderer over the filter renderer on the GLSurfaceView. It hands
 * the renderer's surface texture to the UI, passes filter settings to the filter renderer and
 * captures filtered bitmaps.
 */
public class PreviewController {

    public interface OnCaptureListener {
        void onCapturedBitmap(Bitmap bitmap, int orientation, boolean thumb);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GLFilterRenderer mFilterRenderer = new GLFilterRenderer();
    private GLSurfaceView mView;
    private GLPreviewRenderer mRenderer;
    private int mDisplayOrientation;
    private boolean mMultiFilter;
    private boolean mPostBlur;
    private boolean mPostBlurBlocked;

    public PreviewController(Context context) {
        mContext = context;
    }

    /** The renderer's callbacks come on the GL thread; the listener gets them on the UI thread. */
    public void init(GLSurfaceView view, final TextureView.SurfaceTextureListener listener) {
        mView = view;
        mRenderer = new GLPreviewRenderer(mContext, mFilterRenderer,
                new GLPreviewRenderer.OnSurfaceTextureUpdatedListener() {
                    @Override
                    public void onSurfaceTextureAvailable(final SurfaceTexture st, final int width, final int height) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSurfaceTextureAvailable(st, width, height);
                            }
                        });
                    }

                    @Override
                    public void onSurfaceTextureUpdated(final SurfaceTexture st) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSurfaceTextureUpdated(st);
                            }
                        });
                    }
                });
        view.setEGLContextClientVersion(2);
        view.setRenderer(mRenderer);
    }

    public void setFrameSize(int width, int height, int orientation) {
        mDisplayOrientation = orientation;
        mRenderer.setFrameSize(width, height);
        mRenderer.setDisplayOrientation(orientation);
    }

    public void setMultiFrame(int row, int col, boolean multiFilter) {
        mRenderer.setMultiFrame(row, col);
        mMultiFilter = multiFilter;
    }

    public boolean isMultiFilter() {
        return mMultiFilter;
    }

    public void setFilterId(int filterId) {
        mFilterRenderer.setFilter(filterId);
    }

    public void setFilterValue(float value) {
        mFilterRenderer.setFilterValue(value);
    }

    public void setSkinSmoothingAmount(float value) {
        mFilterRenderer.setSkinSmoothingAmount(value);
    }

    public void setPostLomo(GLFilterRenderer.LomoType type, int param) {
        mFilterRenderer.setPostLomo(type, param);
    }

    /** Blur centre as fractions of the preview layout, radius as a fraction of its longer side. */
    public void setBlurCenter(int x, int y, int width, int height, float ratio) {
        mFilterRenderer.setBlurCenter((float) x / width, (float) y / height, ratio);
    }

    public void enablePostBlur(boolean enable) {
        mPostBlur = enable;
        mFilterRenderer.setPostBlur(mPostBlur && !mPostBlurBlocked);
    }

    public void blockPostBlur(boolean block) {
        mPostBlurBlocked = block;
        mFilterRenderer.setPostBlur(mPostBlur && !mPostBlurBlocked);
    }

    /** An item with id 0 (or none) removes the mask; its bitmap falls back to its resource. */
    public void changeMask(MaskMenu.MaskItem item) {
        Bitmap mask = null;
        if (item != null && item.mId != 0) {
            mask = item.getBitmap(mContext);
            if (mask == null) mask = BitmapFactory.decodeResource(mContext.getResources(), item.mResId);
        }
        mFilterRenderer.setMask(mask);
    }

    public void setFaceInfo(J_FaceDetectorInfo faceInfo) {
        mFilterRenderer.setFaceInfo(faceInfo);
    }

    public void onPreviewStarted(boolean started) {
        mRenderer.onPreviewStarted(started);
    }

    /**
     * Turns the camera picture upright (the preview's display orientation, then the device's
     * orientation), mirrors a front camera's like its preview, runs it through the filters and
     * hands it to the listener on the UI thread.
     */
    public void captureBitmap(Bitmap bitmap, final boolean thumb, boolean front, final int orientation,
                              boolean noSurface, final OnCaptureListener listener) {
        Matrix m = new Matrix();
        m.postRotate(front ? (720 - mDisplayOrientation - orientation) % 360
                : (mDisplayOrientation + orientation) % 360);
        if (front) m.postScale(-1, 1);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        final Bitmap result = mFilterRenderer.processBitmap(upright.isMutable()
                ? upright : upright.copy(Bitmap.Config.ARGB_8888, true));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCapturedBitmap(result, orientation, thumb);
            }
        });
    }

    /** Reads the last filtered preview frame on the GL thread. */
    public void capturePreview(boolean front, final int orientation, final OnCaptureListener listener) {
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                synchronized (mRenderer) {
                    GLFrameBuffer frame = mRenderer.getCaptureFrame();
                    if (frame == null) return;
                    bitmap = frame.readBitmap();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCapturedBitmap(bitmap, orientation, false);
                    }
                });
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mRenderer != null) mRenderer.destroy();
    }
}

/*
 * Streams camera preview frames from a SurfaceTexture through a camera pass, the filter renderer
 * and an optional multi-frame pass, then draws the result aspect-fitted and centred on the GL
 * surface. GLSurfaceView drives it: onSurfaceCreated builds the passes and a new texture,
 * onSurfaceChanged records the surface size, and onDrawFrame renders. Nothing is drawn until
 * setFrameSize gives a non-zero size and onPreviewStarted(true) is called. The filtered frame of
 * the latest drawn frame is kept for getCaptureFrame.
 */
package com.android.jcam.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.julymonster.jimage.gl.GLCameraFrame;
import com.julymonster.jimage.gl.GLFilterRenderer;
import com.julymonster.jimage.gl.GLFrameBuffer;
import com.julymonster.jimage.gl.GLMultiFrame;
import com.julymonster.jimage.gl.GLSingleFrame;
import com.julymonster.jimage.gl.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPreviewRenderer implements GLSurfaceView.Renderer {
    /**
     * onSurfaceTextureUpdated is called from onSurfaceCreated each time a new SurfaceTexture is
     * made; onSurfaceTextureAvailable is called from onSurfaceChanged with that texture and the
     * surface size in pixels.
     */
    public interface OnSurfaceTextureUpdatedListener {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);
        void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture);
    }
    
    private static final String TAG = "GLPreviewRender";
    
    private Context mContext;
    private OnSurfaceTextureUpdatedListener mListener;
    private GLFilterRenderer mFilterRenderer;
    
    /**
     * Camera frame size from setFrameSize; while either value is zero, onDrawFrame latches the
     * frame but draws nothing.
     */
    private int mFrameWidth, mFrameHeight;
    /**
     * Surface size in pixels from onSurfaceChanged, used to fit the final image into the view.
     */
    private int mSurfaceWidth, mSurfaceHeight;
    private int mDisplayOrientation;
    final double RESIZE_RATE = 1;
    
    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private boolean mIsPreviewStarted = false;
    
    /**
     * 4x4 texture transform refilled from the SurfaceTexture on every frame and handed with the
     * texture id to the camera pass.
     */
    private final float[] mSTMatrix = new float[16];
    
    private GLCameraFrame mCameraFrame = new GLCameraFrame();
    private GLSingleFrame mSingleFrame = new GLSingleFrame();
    private GLMultiFrame mMultiFrame = new GLMultiFrame();
    private GLFrameBuffer mCaptureFrame; // last valid filtered frame, kept for capture
    
    
    public GLPreviewRenderer(Context context, GLFilterRenderer filterRenderer,
            OnSurfaceTextureUpdatedListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mFilterRenderer = filterRenderer;
    }
    
    /**
     * After this, onDrawFrame returns at its first check until onSurfaceCreated makes a new
     * texture.
     */
    public void destroy() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mSurfaceTexture = null;
        mTextureId = 0;
    }
    
    public void setFrameSize(int frameWidth, int frameHeight) {
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
    }

    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
    }
    
    public int getFrameWidth(){
        return mFrameWidth;
    }
    
    public int getFrameHeight(){
        return mFrameHeight;
    }
    
    public void setMultiFrame(int row, int col) {
        mMultiFrame.setMultiFrame(row, col);
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated()");
        // GL objects from an earlier context are not valid in a new one, so every pass is rebuilt
        // and the stale capture frame is dropped.
        mCameraFrame.init();
        mSingleFrame.init();
        mMultiFrame.init();
        mCaptureFrame = null;
        mFilterRenderer.init();
        
        // Any texture from a previous surface is released before being replaced so it is not left
        // streaming.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        
        mTextureId = GlUtil.createTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        
        if (mListener != null) {
            mListener.onSurfaceTextureUpdated(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged(), width = " + width + ", height = " + height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (mListener != null) {
            mListener.onSurfaceTextureAvailable(mSurfaceTexture, width, height);
        }
    }

    public void onPreviewStarted(boolean started) {
        mIsPreviewStarted = started;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // A null texture means destroy ran or the surface is not created yet.
        if(mSurfaceTexture == null) return;
        // Latching happens before the size and started checks, so the texture always holds the
        // newest camera image even on frames that are skipped.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mSTMatrix);
        mFilterRenderer.onPreDraw();
        GLFrameBuffer outFrame = null;
        
        if(mFrameWidth == 0 || mFrameHeight == 0) {
            Log.w(TAG, "frame size is zero");
            return;
        }
        if(!mIsPreviewStarted) return;
        
        final int resizedFrameWidth = mFrameWidth;
        final int resizedFrameHeight = mFrameHeight;
        
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            
        mCameraFrame.setOutputSize(resizedFrameWidth, resizedFrameHeight);
        mCameraFrame.setInputFrameBuffer(mTextureId, mSTMatrix);
        mCameraFrame.draw();
        outFrame = mCameraFrame.getOutputFrame();
        
        // Filter processing and the capture frame are updated under the renderer's lock, so other
        // code locking on this renderer sees them change together.
        synchronized (this) {
            outFrame = mFilterRenderer.processFilters(outFrame);
            final int outFrameWidth = outFrame.getWidth();
            final int outFrameHeight = outFrame.getHeight();
            
            // keep the filtered frame for a later capture
            if (outFrame.isValid()) {
                mCaptureFrame = outFrame;
            }
            // The multi-frame pass runs only when the filtered frame is valid and a grid is set;
            // otherwise the filtered frame is drawn as is.
            if(outFrame.isValid() && mMultiFrame.isMultiFrames()) {
                mMultiFrame.setOutputSize(outFrameWidth, outFrameHeight);
                mMultiFrame.setInputFrameBuffer(outFrame.getTexture());
                mMultiFrame.draw();
                outFrame = mMultiFrame.getOutputFrame();
            }
        }
        
        if(outFrame.isValid()) {
            // Binding 0 selects the window's default framebuffer, so the last draw goes to the
            // screen rather than to a framebuffer object left bound by an earlier pass.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            
            int outFrameWidth = outFrame.getWidth();
            int outFrameHeight = outFrame.getHeight();
            int resizedWidth;
            int resizedHeight;
            int offsetWidth;
            int offsetHeight;
            
            // Fit to width first: surface 1080x1920 with a 1280x720 frame gives height
            // 1080*720/1280 = 607 and a vertical offset of (1920-607)/2 = 656, letterboxed.
            resizedWidth = mSurfaceWidth;
            resizedHeight = mSurfaceWidth * outFrameHeight / outFrameWidth;
            offsetWidth =  (mSurfaceWidth - resizedWidth) / 2;
            offsetHeight = (mSurfaceHeight - resizedHeight) / 2;
    
            // Too tall for the width, so fit to height: surface 1080x1920 with a 1080x2400 frame
            // first gives offset -240, then width 1920*1080/2400 = 864 and offset (1080-864)/2 =
            // 108.
            if(offsetHeight < 0) {
                resizedWidth = mSurfaceHeight * outFrameWidth / outFrameHeight;
                resizedHeight = mSurfaceHeight;
                offsetWidth = (mSurfaceWidth - resizedWidth) / 2;
                offsetHeight = (mSurfaceHeight - resizedHeight) / 2;
            }
    
            GLES20.glViewport(offsetWidth, offsetHeight, resizedWidth, resizedHeight);
            
            mSingleFrame.setInputFrameBuffer(outFrame.getTexture());
            mSingleFrame.drawSelf();
        }
    }
    
    public GLFrameBuffer getCaptureFrame() {
        return mCaptureFrame;
    }
}

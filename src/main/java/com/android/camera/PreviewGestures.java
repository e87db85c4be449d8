/*
 * Routes each touch of the preview overlay through a fixed chain: nothing while disabled, then
 * pinch zoom, then a drag of the time stamp, then taps and flings. The gesture detector's
 * callbacks pass tap positions on to the tap listener, with the overlay as the view, and pass
 * flings to the fling listener. The zoom renderer itself listens to the scale detector.
 * setRenderOverlay has to run before taps arrive, since the overlay is what the tap callbacks hand
 * on.
 */
package com.android.camera;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.android.camera.ui.PieRenderer;
import com.android.camera.ui.RenderOverlay;
import com.android.camera.ui.ZoomRenderer;
import com.android.jcam.ui.TimeStampRenderer;

/**
 * Turns the touches that the RenderOverlay hands to dispatchTouch into a drag of the time stamp,
 * or taps, flings and pinch zoom of the preview.
 */
public class PreviewGestures {

    public interface SingleTapListener {
        void onSingleTapUp(View view, int x, int y);

        void onShowPress(View view, int x, int y);
    }

    public interface FlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private final SingleTapListener mTapListener;
    private final FlingListener mFlingListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final TimeStampRenderer mTimeStamp;
    private RenderOverlay mOverlay;
    private boolean mEnabled = true;
    private boolean mZoomEnabled;

    public PreviewGestures(CameraActivity activity, Handler handler, SingleTapListener tapListener,
                           FlingListener flingListener, ZoomRenderer zoom, PieRenderer pie,
                           TimeStampRenderer timeStamp) {
        mTapListener = tapListener;
        mFlingListener = flingListener;
        mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true; // takes the gesture, so its moves and the lift come here too
            }

            @Override
            public void onShowPress(MotionEvent e) {
                mTapListener.onShowPress(mOverlay, (int) e.getX(), (int) e.getY());
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mTapListener.onSingleTapUp(mOverlay, (int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event of a fling can be null; then the fling is not consumed and the
                // listener is not called.
                return e1 != null && mFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        }, handler);
        mScaleDetector = new ScaleGestureDetector(activity, zoom);
        mTimeStamp = timeStamp;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setRenderOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Called by the RenderOverlay with each touch event; true when consumed. */
    public boolean dispatchTouch(MotionEvent m) {
        if (!mEnabled) return false;
        // The scale detector only sees events while zoom is on, so a pinch that starts with zoom
        // off never begins scaling.
        if (mZoomEnabled) mScaleDetector.onTouchEvent(m);
        // While a pinch runs, every event is taken here, so the time stamp and the tap detector
        // never see the fingers' moves.
        if (mScaleDetector.isInProgress()) return true;
        // a touch that starts on the time stamp drags it
        if (mTimeStamp != null && mTimeStamp.onTouchEvent(m)) return true;
        // Returns true from the first event on, because onDown claims every gesture.
        return mGestureDetector.onTouchEvent(m);
    }
}

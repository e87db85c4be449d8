package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.camera.PreviewGestures;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its renderers over the preview, in the order they were added, and hands its touches to
 * the preview gestures.
 */
public class RenderOverlay extends FrameLayout {

    /**
     * Something drawn on the overlay. It calls invalidate() on the overlay it is given to be drawn
     * again.
     */
    public interface Renderer {
        void setOverlay(RenderOverlay overlay);

        void layout(int left, int top, int right, int bottom);

        void draw(Canvas canvas);
    }

    private final List<Renderer> mRenderers = new ArrayList<>();
    private PreviewGestures mGestures;

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void addRenderer(Renderer renderer) {
        mRenderers.add(renderer);
        renderer.setOverlay(this);
        renderer.layout(0, 0, getWidth(), getHeight());
        invalidate();
    }

    public void setGestures(PreviewGestures gestures) {
        mGestures = gestures;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Renderer renderer : mRenderers) {
            renderer.layout(0, 0, w, h);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mGestures != null) {
            return mGestures.dispatchTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Renderer renderer : mRenderers) {
            renderer.draw(canvas);
        }
    }
}

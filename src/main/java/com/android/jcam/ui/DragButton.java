/*
 * Moves the view with setX/setY while a finger drags it, clamped to a boundary, and reports either
 * a click or the end of a drag to OnDragButtonListener. ACTION_DOWN records the raw touch point
 * and the view's position. Moves measure the finger's offset in raw screen coordinates, which stay
 * correct while the view slides under the finger. Once the offset passes the touch slop, the
 * pressed state clears and the view follows. UP reports a finished drag or a click; CANCEL reports
 * only a finished drag.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A button that can be dragged inside a boundary of its parent. A touch that moves past the touch
 * slop drags it and ends in onDragFinished; one that does not is a click.
 */
public class DragButton extends TextView {

    public interface OnDragButtonListener {
        void onDragFinished(View view);

        void onClick(View view);
    }

    private final int mTouchSlop;
    private final Rect mBoundary = new Rect();
    private OnDragButtonListener mListener;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragButtonListener(OnDragButtonListener listener) {
        mListener = listener;
    }

    /** The area, in the parent's coordinates, that the whole button stays in while dragged. */
    public void setBoundary(int left, int top, int right, int bottom) {
        mBoundary.set(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because event.getX is relative to the view, and the
                // view itself moves during the drag.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Example: with a slop of 8, a move of 6 right and 6 down gives 8.49 and starts a
                // drag. Once started, the drag lasts until the next DOWN.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    setPressed(false);
                }
                // The new position is the start position plus the total offset, not a sum of
                // steps, so errors do not build up.
                if (mDragging) moveTo(mDownX + dx, mDownY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (mListener != null) {
                    if (mDragging) {
                        mListener.onDragFinished(this);
                    } else {
                        mListener.onClick(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A cancelled touch never counts as a click.
                if (mDragging && mListener != null) mListener.onDragFinished(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        // An empty boundary, as before setBoundary is called, means no clamping.
        if (!mBoundary.isEmpty()) {
            // Example: boundary 0..100 and width 30 clamp x to 0..70. If the boundary is narrower
            // than the button, the max wins and the button sits at the left edge.
            x = Math.max(mBoundary.left, Math.min(x, mBoundary.right - getWidth()));
            y = Math.max(mBoundary.top, Math.min(y, mBoundary.bottom - getHeight()));
        }
        setX(x);
        setY(y);
    }
}

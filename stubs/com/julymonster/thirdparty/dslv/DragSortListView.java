/*
 * Stand-in for the third-party drag-sort list widget (com.julymonster.thirdparty.dslv), which no
 * package registry serves. A small working replacement written from its callers: a ListView whose
 * rows are dragged to a new place after a long press (the drop listener gets from/to) and removed
 * through removeItem (the remove listener gets the row). No animations.
 */
package com.julymonster.thirdparty.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private int mDragFrom = INVALID_POSITION;
    private float mDragStartY;
    private View mDragView;
    private final GestureDetector mGestureDetector;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                if (position == INVALID_POSITION || mDropListener == null) {
                    return;
                }
                // The rows stop tracking this gesture; from here on the list moves the row.
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                DragSortListView.super.dispatchTouchEvent(cancel);
                cancel.recycle();
                mDragFrom = position;
                mDragStartY = e.getY();
                mDragView = getChildAt(position - getFirstVisiblePosition());
                mDragView.setAlpha(0.6f);
            }
        });
    }

    public void setDropListener(DropListener l) {
        mDropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        mRemoveListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        if (mDragFrom == INVALID_POSITION) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragView.setTranslationY(ev.getY() - mDragStartY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = mDragFrom;
                mDragView.setTranslationY(0); // back in its place, so the lookup finds the row under the finger
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == INVALID_POSITION) {
                    to = ev.getY() < getChildAt(0).getTop() ? getFirstVisiblePosition() : getCount() - 1;
                }
                mDragView.setAlpha(1f);
                mDragView = null;
                mDragFrom = INVALID_POSITION;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDropListener.drop(from, to);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void removeItem(int which) {
        if (mRemoveListener != null) {
            mRemoveListener.remove(which);
        }
    }

    /** Keeps the checked state with the row that moved from from to to. */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray states = getCheckedItemPositions();
        if (states == null) {
            return;
        }
        boolean moved = states.get(from);
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            setItemChecked(i, states.get(i + step));
        }
        setItemChecked(to, moved);
    }

    /** Drops the checked state of the removed row and moves the ones below it up. */
    public void removeCheckState(int position) {
        SparseBooleanArray states = getCheckedItemPositions();
        if (states == null) {
            return;
        }
        int last = position;
        for (int i = 0; i < states.size(); i++) {
            last = Math.max(last, states.keyAt(i));
        }
        for (int i = position; i < last; i++) {
            states.put(i, states.get(i + 1));
        }
        states.delete(last);
    }
}

package com.velvoro.filter.sticker.beauty.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvoro.filter.sticker.beauty.camera.R;

/**
 * A button that cycles through app:toggleStates states (2 by default) on each tap; index 0 is off. The
 * index is shown as the image level (a level-list icon) and as the selected state (index > 0).
 */
public class MultiToggleButton extends ImageView {

    public interface OnSelectedChangeListener {
        void onSelectedChange(int selectedIndex, boolean fromUser);
    }

    private final int mStates;
    private int mIndex;
    private OnSelectedChangeListener mListener;

    public MultiToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiToggleButton);
        mStates = Math.max(2, a.getInt(R.styleable.MultiToggleButton_toggleStates, 2));
        a.recycle();
        setClickable(true);
        show();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        change((mIndex + 1) % mStates, true);
        return super.performClick();
    }

    public int getSelectIndex() {
        return mIndex;
    }

    /** Sets the index; the listener hears of a change (not from the user). */
    public void setSelectIndex(int index) {
        if (index >= 0 && index < mStates && index != mIndex) {
            change(index, false);
        }
    }

    public void setChecked(boolean checked) {
        setSelectIndex(checked ? 1 : 0);
    }

    public boolean isChecked() {
        return mIndex > 0;
    }

    private void change(int index, boolean fromUser) {
        mIndex = index;
        show();
        if (mListener != null) {
            mListener.onSelectedChange(index, fromUser);
        }
    }

    private void show() {
        setImageLevel(mIndex);
        setSelected(mIndex > 0);
    }
}

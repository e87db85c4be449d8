/*
 * Builds a seek bar and a text label in code, side by side, and exposes the bar's range, position
 * and listener through methods that delegate to it. Only callers set the label, and nothing here
 * ties it to the progress.
 */
package com.velvoro.filter.sticker.beauty.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A horizontal SeekBar with its value label beside it.
 */
public class HorizontalSeekbar extends LinearLayout {
    private final SeekBar mSeekBar;
    private final TextView mText;

    public HorizontalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mSeekBar = new SeekBar(context);
        // Width 0 with weight 1 makes the bar take all the width the label leaves.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mText = new TextView(context);
        addView(mText);
    }

    public void init(int max, int progress, SeekBar.OnSeekBarChangeListener listener) {
        mSeekBar.setMax(max);
        mSeekBar.setProgress(progress);
        mSeekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Lets a listener shared by several bars tell, by identity, which bar an event came from.
     */
    public boolean isEqual(SeekBar seekBar) {
        return seekBar == mSeekBar;
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public int getMax() {
        return mSeekBar.getMax();
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }
}

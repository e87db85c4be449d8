/*
 * Runs a self-timer on the main looper. startCountDown shows the seconds and posts one tick a
 * second; each tick lowers the count, and the tick that reaches zero returns the view to idle and
 * calls the listener. Counting down means only that the remaining seconds are above zero, which
 * setText, startCountDown and cancelCountDown all check. The view's visibility is saved at the
 * start and put back at the stop.
 */
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvoro.filter.sticker.beauty.camera.R;

/**
 * The self-timer. Idle, it shows the timer setting; counting, it shows the seconds left, one tick a
 * second (with a beep when asked), and at 0 it goes back to idle and tells its listener.
 */
public class CountDownView extends FrameLayout {

    public interface OnCountDownFinishedListener {
        void onCountDownFinished();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mText;
    private OnCountDownFinishedListener mListener;
    private ToneGenerator mToneGenerator;
    private int mTimerSeconds;
    private int mRemainingSeconds;
    private int mIdleVisibility;
    private boolean mPlaySound;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The decrement comes first: for 3 seconds the view shows 3, 2 and 1, and the tick one
            // second after 1 finishes, about 3 seconds after the start.
            if (--mRemainingSeconds > 0) {
                showRemaining();
            } else {
                // Going idle before the listener runs means the listener already sees
                // isCountingDown as false.
                stop();
                if (mListener != null) mListener.onCountDownFinished();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setShadowLayer(4, 0, 0, Color.BLACK);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showIdle();
    }

    public void setCountDownFinishedListener(OnCountDownFinishedListener listener) {
        mListener = listener;
    }

    /** The timer setting in seconds, shown while idle. */
    public void setText(int seconds) {
        mTimerSeconds = seconds;
        if (!isCountingDown()) showIdle();
    }

    public boolean isCountingDown() {
        return mRemainingSeconds > 0;
    }

    public void startCountDown(int sec, boolean playSound) {
        if (sec <= 0) return;
        // A restart during a count-down keeps the visibility saved at the first start, not the
        // forced VISIBLE.
        if (!isCountingDown()) mIdleVisibility = getVisibility();
        // Drops a pending tick, so a restart does not run two ticks a second.
        mHandler.removeCallbacks(mTick);
        mPlaySound = playSound;
        mRemainingSeconds = sec;
        setVisibility(VISIBLE);
        showRemaining();
    }

    public void cancelCountDown() {
        if (!isCountingDown()) return;
        mHandler.removeCallbacks(mTick);
        // Set to zero before stop so the view reads as idle; the listener is not called on cancel.
        mRemainingSeconds = 0;
        stop();
    }

    private void showRemaining() {
        mText.setTextSize(96);
        ((LayoutParams) mText.getLayoutParams()).gravity = Gravity.CENTER;
        mText.setText(String.valueOf(mRemainingSeconds));
        mText.requestLayout();
        if (mPlaySound) {
            if (mToneGenerator == null) {
                // Created at the first beep and released in stop, so a silent count-down never
                // holds a tone generator.
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
            }
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        }
        mHandler.postDelayed(mTick, 1000);
    }

    private void showIdle() {
        mText.setTextSize(16);
        ((LayoutParams) mText.getLayoutParams()).gravity = Gravity.TOP | Gravity.END;
        // With no timer set, the idle text is empty.
        mText.setText(mTimerSeconds > 0 ? getResources().getString(R.string.camera_timer_set, mTimerSeconds) : "");
        mText.requestLayout();
    }

    /** Back to idle, as visible as before the count-down. */
    private void stop() {
        showIdle();
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
        setVisibility(mIdleVisibility);
    }
}

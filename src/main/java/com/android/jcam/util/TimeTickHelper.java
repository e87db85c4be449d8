/*
 * Holds a listener list and one broadcast receiver for minute ticks, clock changes and time zone
 * changes. Each broadcast calls onTimeTick on every listener. The receiver is registered on the
 * context by the first register call and unregistered as soon as the list becomes empty.
 * mRegistered stops the receiver from being registered or unregistered twice.
 */
package com.android.jcam.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Tells its listeners when the minute changes or the clock is set, so views that show the
 * current time can redraw. The receiver is registered with the first listener and dropped by
 * unregisterAll.
 */
public class TimeTickHelper {

    public interface OnTimeTickListener {
        void onTimeTick();
    }

    private final Context mContext;
    private final ArrayList<OnTimeTickListener> mListeners = new ArrayList<>();
    /**
     * True between registerReceiver and unregisterReceiver on mContext.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Loops over a copy so a listener may register or unregister during its callback
            // without breaking the iteration.
            for (OnTimeTickListener l : new ArrayList<>(mListeners)) {
                l.onTimeTick();
            }
        }
    };

    public TimeTickHelper(Context context) {
        mContext = context;
    }

    public void register(OnTimeTickListener listener) {
        // Duplicates are ignored, so a single unregister call fully removes a listener.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            mContext.registerReceiver(mReceiver, filter);
            mRegistered = true;
        }
    }

    public void unregister(OnTimeTickListener listener) {
        mListeners.remove(listener);
        // Removing the last listener releases the receiver as well.
        if (mListeners.isEmpty()) {
            unregisterAll();
        }
    }

    public void unregisterAll() {
        mListeners.clear();
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }
}

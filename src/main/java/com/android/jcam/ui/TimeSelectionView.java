/*
 * Keeps one tappable text row per time stamp inside the items container and tracks the selected
 * row in mPosition, where 0 means none. setLayouts fills mItems, which onFinishInflate looks up,
 * so it must come after inflation. update rewrites each row's text from the current time, and the
 * tick helper reruns it every minute while the view is shown. Taps change mPosition and report it
 * to the listener. A repeat tap on the selected D-day row opens a date dialog; the chosen date is
 * written to AppSettings and reported without closing the menu.
 */
package com.android.jcam.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcam.AppSettings;
import com.android.jcam.submenu.TimeStampManager;
import com.android.jcam.util.TimeTickHelper;
import com.velvoro.filter.sticker.beauty.camera.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The time stamp picker: "none" at position 0, then one live entry per stamp (position n shows
 * entry n - 1). A tap previews the stamp; closing the picker confirms it. Tapping the selected
 * D-day entry again asks for its date.
 */
public class TimeSelectionView extends LinearLayout implements TimeTickHelper.OnTimeTickListener {

    public interface OnTimeSelectionListener {
        /**
         * closeMenu is false for taps and date changes and true only when a shown picker is
         * hidden; timeStamp is null whenever position is 0.
         */
        void onTimeStampChanged(TimeStampManager.TimeStamp timeStamp, int position, boolean closeMenu);
    }

    /**
     * The caller's list is stored as given, not copied, so D-day date edits land on the caller's
     * entries.
     */
    private ArrayList<TimeStampManager.TimeStamp> mList = new ArrayList<>();
    private OnTimeSelectionListener mListener;
    private TimeTickHelper mTimeTickHelper;
    private ViewGroup mItems;
    /**
     * Selected row index, from 0 to mList.size(); 0 stands for no stamp.
     */
    private int mPosition;

    public TimeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mItems = (ViewGroup) findViewById(R.id.time_selection_items);
        // The close control goes through setVisible, because that path sends the closing
        // notification.
        findViewById(R.id.time_selection_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisible(false);
            }
        });
    }

    public void setTimeTickHelper(TimeTickHelper helper) {
        mTimeTickHelper = helper;
    }

    public void setListener(OnTimeSelectionListener listener) {
        mListener = listener;
    }

    public void setLayouts(ArrayList<TimeStampManager.TimeStamp> list) {
        mList = list;
        mItems.removeAllViews();
        // Uses <= so there are size + 1 rows: row 0 for none plus one per stamp, so 3 stamps give
        // 4 rows.
        for (int i = 0; i <= mList.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.time_selection_item, mItems, false);
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            mItems.addView(item);
        }
        // The new rows have no text until update sets it.
        update();
    }

    /** A position outside the list is taken as none. */
    public void setPosition(int position) {
        // With 3 stamps, 2 stays 2, while 4 or -1 become 0; the rows are not redrawn here, so
        // callers run update.
        mPosition = position > 0 && position <= mList.size() ? position : 0;
    }

    public int getPosition() {
        return mPosition;
    }

    /** Refreshes the entries' texts and which one is selected. */
    public void update() {
        // Read once so every row is rendered for the same instant.
        long now = System.currentTimeMillis();
        for (int i = 0; i < mItems.getChildCount(); i++) {
            TextView item = (TextView) mItems.getChildAt(i);
            if (i == 0) {
                item.setText(R.string.time_stamp_none);
            } else {
                // Row i shows entry i - 1, with its text computed for now and its own colour; row
                // 0 keeps its inflated colour.
                item.setText(mList.get(i - 1).getText(now));
                item.setTextColor(mList.get(i - 1).mColor);
            }
            item.setSelected(i == mPosition);
        }
    }

    /** Hiding a shown picker tells the listener with closeMenu true. */
    public void setVisible(boolean visible) {
        // Read before the change so that only a real switch from shown to hidden unregisters and
        // notifies, and hiding an already hidden picker does nothing more.
        boolean wasVisible = isVisible();
        setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            // The helper ignores a repeat registration of the same listener, so showing the picker
            // twice is harmless.
            if (mTimeTickHelper != null) mTimeTickHelper.register(this);
            update();
        } else if (wasVisible) {
            if (mTimeTickHelper != null) mTimeTickHelper.unregister(this);
            notifyListener(true);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onTimeTick() {
        update();
    }

    private TimeStampManager.TimeStamp getTimeStamp() {
        // Maps the selected row back to its entry, or null for the none row.
        return mPosition > 0 ? mList.get(mPosition - 1) : null;
    }

    private void onItemClick(int position) {
        final TimeStampManager.TimeStamp ts = position > 0 ? mList.get(position - 1) : null;
        // Only a second tap on the already selected D-day row opens the date picker; a first tap
        // selects it like any other row.
        if (position == mPosition && ts != null && ts.mType == TimeStampManager.TimeStamp.TYPE_DDAY) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ts.mDate);
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Calendar date = Calendar.getInstance();
                    // Only year, month and day are set, so the time of day keeps the current clock
                    // values.
                    date.set(year, month, day);
                    ts.mDate = date.getTimeInMillis();
                    // The date is stored on the shared entry and in settings, then the rows are
                    // redrawn and the listener is told without closing.
                    AppSettings.writeTimeStampDate(getContext(), ts.mDate);
                    update();
                    notifyListener(false);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            // Returns before the selection path below, so mPosition stays unchanged.
            return;
        }
        setPosition(position);
        update();
        notifyListener(false);
    }

    private void notifyListener(boolean closeMenu) {
        if (mListener != null) {
            mListener.onTimeStampChanged(getTimeStamp(), mPosition, closeMenu);
        }
    }
}

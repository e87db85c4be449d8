/*
 * Controls the timestamp overlay and its selection panel. The constructor binds the timestamp
 * button and restores the saved selection into the renderer. The panel is inflated only on the
 * first button click. Picks made in the panel go straight to the renderer but are saved only when
 * the panel reports it is closing. clear resets both the panel and the renderer, and back presses
 * dismiss the coach view first and then the panel.
 */
package com.android.jcam.submenu;

import com.velvoro.filter.sticker.beauty.camera.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jcam.AppSettings;
import com.android.jcam.ui.TimeSelectionView;
import com.android.jcam.ui.TimeStampRenderer;
import com.android.jcam.util.TimeTickHelper;
import com.julymonster.analytics.AnalyticsEvent;

import java.util.ArrayList;

public class TimeStampController {
    private static final String TAG = "TimeStampController";

    private Activity mActivity;
    private ViewGroup mRootView;
    private TimeStampRenderer mTimeStampRenderer;
    private TimeSelectionView mTimeSelectionView;
    private TimeTickHelper mTimeTickHelper;
    private View mTimeSelectionButton;
    private View mCoachTimeStampView;
    /**
     * Saved selection read once in initUI. 0 means none, and any other value is a one-based index
     * into the loaded timestamp list. Later picks do not update it.
     */
    private int mPosition;

    public TimeStampController(Activity activity, ViewGroup root, TimeStampRenderer timeStampRenderer, TimeTickHelper timeTickHelper) {
        mActivity = activity;
        mRootView = root;
        mTimeStampRenderer = timeStampRenderer;
        mTimeTickHelper = timeTickHelper;
        // initUI runs here, so the root must already contain btn_timestamp or the constructor
        // throws NullPointerException.
        initUI();
    }

    public void initialize() {

    }

    private void initUI() {
        mTimeSelectionButton = mRootView.findViewById(R.id.btn_timestamp);
        mTimeSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is built lazily on the first click.
                if (mTimeSelectionView == null) {
                    initTimeSelectionUI();
                }
                mTimeSelectionView.setVisible(true);

                // The coach view appears at most once, because the countdown is set to 0 before
                // inflating and later clicks fail this check.
                if(AppSettings.readTimeStampNewIndicatorCountDown(mActivity) > 0){
                    AppSettings.writeTimeStampNewIndicatorCountDown(mActivity, 0);
                    LayoutInflater inflater = mActivity.getLayoutInflater();
                    // With attachToRoot true, inflate returns mRootView itself, so the close view
                    // is searched for in the whole root.
                    View coachView = inflater.inflate(R.layout.coach_timestamp_layout, mRootView, true);
                    if (coachView != null) {
                        mCoachTimeStampView = coachView.findViewById(R.id.coach_timestamp_close);
                        if (mCoachTimeStampView != null) {
                            mCoachTimeStampView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCoachTimeStampView != null) {
                                        mCoachTimeStampView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }

                // Sent on every click, not only the first.
                AnalyticsEvent.get(mActivity, "DdayMenu_Click").send();
            }
        });

        mPosition = AppSettings.readTimeStampSelected(mActivity);
        // The saved position is one-based. For example, a stored 3 gives index 2, the third
        // timestamp. If the list holds only two entries, nothing is restored and the renderer
        // stays as it was.
        if (mPosition > 0 && mTimeStampRenderer != null) {
            int index = mPosition - 1;
            ArrayList<TimeStampManager.TimeStamp> tsList = TimeStampManager.loadTimeStampList(mActivity);
            if (tsList != null && index < tsList.size()) {
                mTimeStampRenderer.setTimeStamp(tsList.get(index));
                mTimeStampRenderer.restoreDrawRectIfNeeded();
                mTimeStampRenderer.setVisible(true);
            }
        }
    }

    /**
     * Public, but the null check makes repeated calls do nothing after the first.
     */
    public void initTimeSelectionUI() {
        if (mTimeSelectionView == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            inflater.inflate(R.layout.time_selection_view, mRootView, true);
            // Looked up in the root after inflating into it, so the layout must define
            // time_selection_view.
            mTimeSelectionView = ((TimeSelectionView) mRootView.findViewById(R.id.time_selection_view));
            mTimeSelectionView.setTimeTickHelper(mTimeTickHelper);
            ArrayList<TimeStampManager.TimeStamp> tsArray = TimeStampManager.loadTimeStampList(mActivity);
            mTimeSelectionView.setLayouts(tsArray);
            mTimeSelectionView.setListener(new TimeSelectionView.OnTimeSelectionListener() {
                @Override
                public void onTimeStampChanged(TimeStampManager.TimeStamp timeStamp, int position, boolean closeMenu) {
                    if (mTimeStampRenderer != null) {
                        mTimeStampRenderer.setTimeStamp(timeStamp);
                        // A null timestamp hides the renderer.
                        mTimeStampRenderer.setVisible(timeStamp != null);
                        mTimeStampRenderer.updateDrawRect(null);
                    }
                    // Saved only when the panel closes, so picks made while browsing are lost if
                    // the panel never reports closing.
                    if (closeMenu) {
                        AppSettings.writeTimeStampSelected(mActivity, position);
                    }
                }
            });
            // The panel opens on the selection restored at construction, not on any later unsaved
            // pick.
            mTimeSelectionView.setPosition(mPosition);
        }
    }

    /**
     * Resets the panel to position 0 and hides the overlay but does not write AppSettings, so the
     * saved selection still applies on the next construction.
     */
    public void clear() {
        if (mTimeSelectionView != null) {
            mTimeSelectionView.setPosition(0);
            mTimeSelectionView.update();
        }
        if (mTimeStampRenderer != null) {
            mTimeStampRenderer.setTimeStamp(null);
            mTimeStampRenderer.setVisible(false);
            mTimeStampRenderer.updateDrawRect(null);
        }
    }

    public int getTimestampPosition() {
        // Before the panel exists, this falls back to the stored value, which matches the live
        // state since only the panel changes it.
        return (mTimeSelectionView != null ? mTimeSelectionView.getPosition() : AppSettings.readTimeStampSelected(mActivity));
    }

    /**
     * Dismisses one layer per press, coach view first and then the panel, and returns true if
     * something was closed.
     */
    public boolean onBackPressed() {
        if (mCoachTimeStampView != null && mCoachTimeStampView.getVisibility() == View.VISIBLE) {
            mCoachTimeStampView.setVisibility(View.GONE);
            return true;
        }
        if (mTimeSelectionView != null && mTimeSelectionView.isVisible()) {
            mTimeSelectionView.setVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Hiding uses GONE, so the button also gives up its layout space.
     */
    public void showTimeSelectionButton(boolean visible) {
        if (visible) {
            mTimeSelectionButton.setVisibility(View.VISIBLE);
        } else {
            mTimeSelectionButton.setVisibility(View.GONE);
        }
    }
}

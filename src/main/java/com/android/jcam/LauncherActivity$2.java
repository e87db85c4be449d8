package com.android.jcam;

import android.view.View;

import com.velvoro.filter.sticker.beauty.camera.R;

class LauncherActivity$2 implements LauncherBannerFragment.OnBannerListener {
    final LauncherActivity activity;

    LauncherActivity$2(LauncherActivity launcheractivity) {
        activity = launcheractivity;
    }

    /**
     * When the banner loads while the loading screen is visible (0 is View.VISIBLE), the pending
     * hide is moved to 500 ms from now.
     */
    public void onBannerLoaded(boolean flag) {
        if (activity.mHandler != null) {
            android.view.View view = activity.findViewById(R.id.loading_screen);
            if (view != null && view.getVisibility() == 0) {
                activity.mHandler.removeCallbacks(activity.mHideLoadingScreen);
                activity.mHandler.postDelayed(activity.mHideLoadingScreen, 500L);
            }
            activity.mHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }
}

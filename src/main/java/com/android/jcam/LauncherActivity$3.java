package com.android.jcam;

import android.view.View;

class LauncherActivity$3
        implements android.view.View.OnClickListener {

    final LauncherActivity activity;

    LauncherActivity$3(LauncherActivity launcheractivity) {
        activity = launcheractivity;
    }

    /**
     * 8 is View.GONE, so the clicked view hides itself.
     */
    public void onClick(View view) {
        view.setVisibility(8);
    }
}

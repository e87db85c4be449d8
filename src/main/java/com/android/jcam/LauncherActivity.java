/*
 * Start screen that decides at launch whether to show its menu or go straight to the camera. When
 * the menu is shown, each button starts a camera, video, selfie, photo editing, gallery or
 * settings activity and then sends an analytics event. A full-screen loading overlay can cover the
 * menu; a delayed Runnable on mHandler hides it, BannerLoadedListener reschedules that Runnable
 * when the banner fragment reports a load, and a tap also hides it. mHandler and
 * mHideLoadingScreen are the state shared between onCreate and the banner listener.
 */
package com.android.jcam;

import com.velvoro.filter.sticker.beauty.camera.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.camera.CameraActivity;
import com.android.gallery3d.app.GalleryActivity;
import com.julymonster.analytics.AnalyticsEvent;
import com.velvoro.filter.sticker.beauty.camera.utils.ApiHelper;
import com.velvoro.filter.sticker.beauty.camera.utils.AppContants;
import com.velvoro.filter.sticker.beauty.camera.utils.AppUtil;

public class LauncherActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Intent extra that controls the loading overlay; it counts as true when absent.
     */
    public static final String SHOW_LOADING_SCREEN = "show_loading_screen";
    private static final String TAG = "LauncherActivity";

    /**
     * Created with the activity on the main thread, so posted runnables change views on the UI
     * thread.
     */
    Handler mHandler = new Handler();
    private AlertDialog mAlertDialog;
    /**
     * True when the launching intent's action is ACTION_MAIN.
     */
    private boolean mIsActionMain = false;
    private boolean mGuideProcessKill = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showLoading = getIntent().getBooleanExtra(SHOW_LOADING_SCREEN, true);
        String action = getIntent().getAction();
        if (action != null && action.equals(Intent.ACTION_MAIN)) {
            mIsActionMain = true;
        }

        // The app guide is only checked for a main launch that shows the loading screen.
        if ((mIsActionMain && showLoading && AppSettings.checkAndRunAppGuide(LauncherActivity.this))
                || !mIsActionMain || !AppSettings.readStartWithCamera(this)) {
            // The menu appears for any launch that is not ACTION_MAIN, when the start-with-camera
            // setting is off, or when a main launch with the overlay gets true from the guide
            // check. Example: a main launch with no extra, the guide check false and
            // start-with-camera on skips the menu and opens the camera.
            setContentView(R.layout.launcher_activity);
            ((LauncherBannerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.launcher_banner_fragment))
                    .setListener(new BannerLoadedListener(this));
            // A tap on the loading screen hides it.
            findViewById(R.id.loading_screen)
                    .setOnClickListener(new HideOnClickListener(this));

            findViewById(R.id.btn_macaron_cam).setOnClickListener(this);
            findViewById(R.id.btn_macaron_video).setOnClickListener(this);
            findViewById(R.id.btn_macaron_album).setOnClickListener(this);
            findViewById(R.id.btn_macaron_selfie).setOnClickListener(this);
            findViewById(R.id.btn_macaron_edit).setOnClickListener(this);
            findViewById(R.id.launcher_header).setOnClickListener(this);
            findViewById(R.id.btn_settings).setOnClickListener(this);

            // Loaded from the app's assets; the one Typeface instance is applied to the title and
            // every menu label.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "NanumSquareOTFExtraBold.otf");
            ((TextView) findViewById(R.id.launcher_title)).setTypeface(typeface);
            ((TextView) findViewById(R.id.label_macaron_cam)).setTypeface(typeface);
            ((TextView) findViewById(R.id.label_macaron_video)).setTypeface(typeface);
            ((TextView) findViewById(R.id.label_macaron_album)).setTypeface(typeface);
            ((TextView) findViewById(R.id.label_macaron_selfie)).setTypeface(typeface);
            ((TextView) findViewById(R.id.label_macaron_edit)).setTypeface(typeface);

            // Exactly one of the two entries is hidden. With video recording supported it is the
            // selfie entry, otherwise the video entry.
            if (ApiHelper.SUPPORT_VIDEO_RECORDING) {
                findViewById(R.id.btn_macaron_selfie).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_macaron_video).setVisibility(View.GONE);
            }

            if (showLoading) {
                if (mHandler != null) {
                    showLoadingScreen(true);
                    // Hides after 2000 ms. BannerLoadedListener can reschedule this to 500 ms after
                    // the banner loads.
                    mHandler.postDelayed(mHideLoadingScreen, 2000);
                }
            } else {
                // Without the overlay the view is set GONE at once and no hide is scheduled.
                showLoadingScreen(false);
            }
        } else {
            // Direct camera path: the camera opens in a new cleared task and this activity
            // finishes without ever setting a content view, so the overlay code above never runs.
            mGuideProcessKill = true;
            launchMacaronCam(true);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        // Records a low-memory warning flag through AppContants before the platform handling runs.
        AppContants.setWarningLowMemory(this, true);
        super.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each case launches first and sends its analytics event afterwards; ids without a case,
        // such as launcher_header, are ignored.
        switch (v.getId()) {
            case R.id.btn_macaron_cam:
                launchMacaronCam(false);
                AnalyticsEvent.get(this, "MacaronCam_Click").send();
                break;
            case R.id.btn_macaron_video:
                launchMacaronVideo();
                AnalyticsEvent.get(this, "MacaronVideo_Click").send();
                break;
            case R.id.btn_macaron_selfie:
                launchMacaronSelfie();
                AnalyticsEvent.get(this, "MacaronSelfie_Click").send();
                break;
            case R.id.btn_macaron_edit:
                launchMacaronEdit();
                AnalyticsEvent.get(this, "MacaronEdit_Click").send();
                break;
            case R.id.btn_macaron_album:
                launchMacaronAlbum();
                AnalyticsEvent.get(this, "MacaronGallery_Click").send();
                break;

            case R.id.btn_settings:
                launchSettings();
                AnalyticsEvent.get(this, "Setting_Click").send();
                break;
        }

    }

    /**
     * withClearTask is true only on the direct path from onCreate, which pairs CLEAR_TASK with
     * NEW_TASK so the camera starts in a fresh task.
     */
    private void launchMacaronCam(boolean withClearTask) {
        Intent intent = new Intent(this, CameraActivity.class);
        if (withClearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    private void launchMacaronVideo() {
        // Video uses the camera2 package's CameraActivity, not the one used for photos and
        // selfies.
        Intent intent = new Intent(this, com.android.camera2.CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void launchMacaronSelfie() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The selfie entry reuses the photo camera activity, marked by the camera_selfie extra.
        intent.putExtra("camera_selfie", true);
        startActivity(intent);
    }

    private void launchMacaronEdit() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, GalleryActivity.class);
        // Opens the gallery on the external images collection with the edit extra set.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("edit", true);
        startActivity(intent);
    }

    private void launchMacaronAlbum() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, GalleryActivity.class);
        // The album view gets only a wildcard type and no data uri.
        intent.setType("*.*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void launchSettings() {
        Intent intent = new Intent(this, AppSettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Posted on mHandler. BannerLoadedListener removes and reposts it.
     */
    Runnable mHideLoadingScreen = new Runnable() {

        @Override
        public void run() {
            showLoadingScreen(false);
        }
    };

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    private void showLoadingScreen(boolean visible) {
        findViewById(R.id.loading_screen)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean isKorea() {
        return AppUtil.isKorean(this);
    }

    /**
     * Static nested class that holds the activity explicitly and reacts to the banner fragment's
     * callback.
     */
    static class BannerLoadedListener implements LauncherBannerFragment.OnBannerListener {
        final LauncherActivity activity;

        BannerLoadedListener(LauncherActivity launcherActivity) {
            activity = launcherActivity;
        }

        /**
         * When the banner loads while the loading screen is visible, the pending hide is moved to
         * 500 ms from now.
         */
        public void onBannerLoaded(boolean loaded) {
            // The loaded flag is not inspected, so the hide moves whenever the callback fires
            // while the overlay is visible. Example: a callback 300 ms after onCreate hides the
            // overlay at 800 ms instead of 2000 ms; one at 1800 ms pushes it to 2300 ms.
            if (activity.mHandler != null) {
                View view = activity.findViewById(R.id.loading_screen);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    // Removing first leaves a single pending hide, so the earlier scheduled one
                    // does not also run.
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

    /**
     * Attached to loading_screen itself, so the tapped overlay is the view that disappears; a
     * later scheduled hide just sets it GONE again.
     */
    static class HideOnClickListener implements View.OnClickListener {

        final LauncherActivity activity;

        HideOnClickListener(LauncherActivity launcherActivity) {
            activity = launcherActivity;
        }

        /**
         * The clicked view hides itself.
         */
        public void onClick(View view) {
            view.setVisibility(View.GONE);
        }
    }
}

/*
 * Hosts an ad banner. onCreateView builds a plain FrameLayout, creates an AdsController over it
 * with one stub handler and registers the fragment for the ad callbacks. The fragment's resume,
 * pause and destroy are passed to the controller, and each resume asks it for a native ad again.
 * Load results reach the optional OnBannerListener as true or false; show and click events are
 * ignored.
 */
package com.android.jcam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.selnovex.sphere.mediation.AdHandler;
import com.selnovex.sphere.mediation.AdsController;
import com.selnovex.sphere.mediation.stub.StubAdHandler;

/**
 * The home screen's ad banner. It loads an ad through AdsController into its view and tells its
 * listener when the load is over.
 */
public class LauncherBannerFragment extends Fragment implements AdsController.OnAdControlListener {

    public interface OnBannerListener {
        void onBannerLoaded(boolean loaded);
    }

    private static final String AD_TAG = "stub";

    private AdsController mAdsController;
    private OnBannerListener mListener;

    public void setListener(OnBannerListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout adsContainer = new FrameLayout(inflater.getContext());
        // The controller is made together with the view, so the lifecycle methods below rely on
        // onCreateView having run first, and each new view gets a new controller.
        mAdsController = new AdsController(requireActivity(), adsContainer);
        mAdsController.registerAdHandler(AD_TAG, StubAdHandler.class, null);
        mAdsController.setListener(this);
        return adsContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdsController.onResume();
        // Loading on every resume requests a new ad each time the fragment comes back.
        mAdsController.loadNativeAd();
    }

    @Override
    public void onPause() {
        mAdsController.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAdsController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAdLoaded(AdHandler ads) {
        if (mListener != null) {
            mListener.onBannerLoaded(true);
        }
    }

    @Override
    public void onAdLoadFailed() {
        if (mListener != null) {
            mListener.onBannerLoaded(false);
        }
    }

    @Override
    public void onAdShow(AdHandler ads) {
    }

    @Override
    public void onAdClicked(AdHandler ads) {
    }
}

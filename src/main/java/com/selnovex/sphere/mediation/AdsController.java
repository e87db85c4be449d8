/*
 * AdsController runs a waterfall over the registered ad handlers: it starts one handler loading,
 * moves to the next handler when a load fails, and displays the first one that loads in the shared
 * container. loadNativeAd goes through reloadAd, which checks ad age and the loading flag before
 * loadAds takes the next handler from getNextAds and calls its load(). Results come back through
 * onLoaded and onLoadFailed. mNextIndex, mIsLoading and mLoadedTime are shared across these calls,
 * and onDestroy stops any further fallback.
 */
package com.selnovex.sphere.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.selnovex.sphere.mediation.util.LogUtil;

/**
 * 1. Activity 에서 노출 위치 ViewGroup 과 함께 AdsController 생성
 * 2. registerAdHandler() 로 Ads handler 클래스 등록
 * 3. 각각 Activity life cycle 메소드에서 호출
 */
public class AdsController implements OnAdListener {

    private static final String TAG = "AdsController";

    private static final boolean RUN_TEST_MODE = false;
    private static final long RUN_TEST_INTERVAL = 5000; // for test
    /**
     * With 300 seconds, a loadNativeAd call within five minutes of the last successful load starts
     * nothing and returns true.
     */
    private static final int REFRESH_INTERVAL_SEC = 300;

    private final Context mContext;
    private AdHandlerManager mAdHandlerManager;

    // control
    private OnAdControlListener mListener;
    private ViewGroup mAdsContainer;
    private AdHandler mAdHandler;
    /**
     * Zero means nothing has loaded yet, so the elapsed time is huge and needRefresh passes.
     */
    private long mLoadedTime;

    /**
     * Index in the handler list where the next search begins; reset to 0 when a round starts,
     * after a success, after destroy and when the list runs out.
     */
    private int mNextIndex;

    public interface OnAdControlListener {
        void onAdLoaded(AdHandler ads);

        void onAdLoadFailed();

        void onAdShow(AdHandler ads);

        void onAdClicked(AdHandler ads);
    }

    public AdsController(Context context, ViewGroup container) {
        mContext = context;
        mAdsContainer = container;

        mAdHandlerManager = new AdHandlerManager(context, mAdsContainer, this);

        mLoadedTime = 0;
        mNextIndex = 0;
    }

    public void setListener(OnAdControlListener listener) {
        mListener = listener;
    }

    public void clearAllAdHandlers() {
        mAdHandlerManager.clear();
    }

    public void registerAdHandler(String tag, Class<? extends AdHandler> cls, Object object) {
        mAdHandlerManager.addHandler(tag, cls, object);
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean loadNativeAd() {
        LogUtil.v(TAG, "startLoadAds");
        return reloadAd(REFRESH_INTERVAL_SEC);
    }

    /**
     * Returns true even when it skips work because the ad is still fresh or a load is running;
     * false only when no handler could be started, after telling the listener.
     */
    private boolean reloadAd(long sec) {
        if (needRefresh(sec)) {
            if (!mIsLoading) {
                mNextIndex = 0;
                boolean loadResult = loadAds();
                if (!loadResult) {
                    if (mListener != null) {
                        mListener.onAdLoadFailed();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    private AdHandler getNextAds() {
        AdHandler handler = null;

        // Past the end, the index wraps to 0 and null is returned, which ends the waterfall.
        if (mNextIndex >= mAdHandlerManager.count()) {
            mNextIndex = 0;
            return null;
        }

        // Null slots are skipped; e.g. count 3, index 1, slot 1 null, slot 2 set returns slot 2
        // and leaves index 3, so the next call returns null.
        for (int i = mNextIndex; i < mAdHandlerManager.count(); i++) {
            handler = mAdHandlerManager.getHandler(i);
            if (handler != null) {
                mNextIndex = i + 1;
                break;
            }
        }

        if (handler == null) {
            mNextIndex = 0;
        }

        return handler;
    }

    private boolean needRefresh(long sec) {
        boolean ret = true; // default
        // A non-positive interval always refreshes; with 300 seconds and 200000 ms elapsed, 200000
        // is not above 300000, so no refresh.
        if (sec > 0) {
            long elapsedMillis = System.currentTimeMillis() - mLoadedTime;
            LogUtil.d(TAG, "needRefresh, loaded time: " + elapsedMillis);
            if (elapsedMillis > sec * 1000) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /* Activity life cycles */

    private boolean mIsLoaded = false;
    private boolean mIsLoading = false;
    private boolean mIsResumed = false;
    private boolean mIsDestroyed = false;

    public void onResume() {
        mIsResumed = true;
    }

    public void onPause() {
        mIsResumed = false;
    }

    /**
     * mIsDestroyed makes later load failures report to the listener instead of trying the next
     * handler.
     */
    public void onDestroy() {
        mIsDestroyed = true;
        if (mAdHandler != null) {
            mAdHandler.destroy();
            mAdHandler = null;
        }
        mNextIndex = 0;
        mLoadedTime = 0;
    }

    /* OnAdListener impl */

    @Override
    public void onLoaded(AdHandler ads) {
        LogUtil.i(TAG, "onLoaded, " + ads.getName());
        mLoadedTime = System.currentTimeMillis();
        mIsLoaded = true;
        mIsLoading = false;
        if (mListener != null) {
            mListener.onAdLoaded(ads);
        }

        // display
        mNextIndex = 0; // 다음 로드는 처음부터 시작
        // A different, earlier handler is destroyed and the container emptied, so only the new
        // ad's layout remains.
        if (mAdHandler != null && mAdHandler != ads) {
            mAdHandler.destroy();
            if (mAdsContainer.getChildCount() > 0) {
                mAdsContainer.removeAllViews();
            }
        }
        mAdHandler = ads;
        ads.display();
    }

    @Override
    public void onLoadFailed(AdHandler ads, String errorReason) {
        if (ads != null) {
            LogUtil.i(TAG, "onLoadFailed, " + ads.getName() + ", error:" + errorReason);
        }
        mIsLoading = false;

        // A failure moves on to the next handler; the listener hears onAdLoadFailed only when none
        // is left or after destroy.
        if (!mIsDestroyed) {
            if (loadAds()) {
                return;
            }
        } else {
            LogUtil.d(TAG, "onLoadFailed, paused");
        }
        if (mListener != null) {
            mListener.onAdLoadFailed();
        }
    }

    @Override
    public void onShow(AdHandler ads) {
        if (mListener != null) {
            mListener.onAdShow(ads);
        }
    }

    @Override
    public void onClicked(AdHandler ads) {
        if (mListener != null) {
            mListener.onAdClicked(ads);
        }
    }

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted only when RUN_TEST_MODE is on; zeroing mLoadedTime lets the next needRefresh pass.
     */
    private Runnable mTestModeRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadedTime = 0;
            loadAds();
        }
    };

    /**
     * Loads from the next registered handler; false when every handler has been tried.
     */
    private boolean loadAds() {
        AdHandler handler = getNextAds();
        if (handler == null) {
            return false;
        }
        // Set before load() so that reloadAd does not start a second round; onLoaded and
        // onLoadFailed clear it.
        mIsLoading = true;
        if (RUN_TEST_MODE) {
            mMainHandler.postDelayed(mTestModeRunnable, RUN_TEST_INTERVAL);
        }
        handler.load();
        return true;
    }
}

package com.selnovex.sphere.mediation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base for one ad source. It tracks NO_AD, LOADING and LOADED, and if a container was set,
 * display() inflates the ad layout into that container.
 */
public abstract class AdHandler implements Runnable, OnAdListener {

    protected final String TAG = getClass().getSimpleName();

    public static final boolean DEBUG_LOG = false;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. A LOADED ad older than this counts as not loaded in
     * isLoaded().
     */
    public static final long DEFAULT_VALID_LIMIT_TIME = 30 * 60 * 1000; // 30 min

    public static final boolean DEBUG_PROFILING = false;

    protected Context mContext;
    protected OnAdListener mListener;
    protected ViewGroup mContainer; // setContainer() 호출했을 때만 설정
    protected ViewGroup mLayout;

    public enum AdState {
        NO_AD, // no need to define error state, because it's same meaning.
        LOADING,
        LOADED
    }

    private AdState mState;
    private long mLoadStartTime;
    private long mLoadedTime = 0;

    public AdHandler(Context context) {
        mContext = context;
        mState = AdState.NO_AD;
    }

    /**
     * ads container 설정. display() 에서 ads layout inflate 해서 container 에 attach 함.
     */
    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    /**
     * AdListener 설정.
     */
    public void setListener(OnAdListener adListener) {
        mListener = adListener;
    }


    /* util */

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(mContext);
    }

    protected void runOnUiThread(Runnable runnable) {
        // Posting through the container runs the runnable on the thread that owns that view.
        // Without a container it goes to the main looper.
        if (mContainer != null) {
            mContainer.post(runnable);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper()); // MainLooper 를 받아서 생성
            mainHandler.post(runnable);
        }
    }

    public String getName() {
        // Removes every occurrence of "Handler" in the simple class name, not only a trailing one.
        return TAG.replace("Handler", ""); // AdmobAdHandler -> Admob
    }


    /* state */

    protected void setState(AdState state) {
        // Only the move to LOADED stamps the time, so the validity check always measures from the
        // last successful load.
        if (state == AdState.LOADED) { // 로드 시간 저장
            mLoadedTime = System.currentTimeMillis();
        }
        mState = state;
    }

    private String getText(int viewId) {
        // An empty string, not null, is returned when there is no layout, no such view, or the
        // cast fails.
        String ret = "";
        if (mLayout == null) {
            return ret;
        }
        try {
            TextView textView = (TextView) mLayout.findViewById(viewId);
            if (textView != null) ret = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void setText(int viewId, int resId) {
        if (mContext == null) {
            return;
        }
        setText(viewId, mContext.getString(resId));
    }

    private void setText(int viewId, String text) {
        if (mLayout == null) {
            return;
        }
        TextView textView = (TextView) mLayout.findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
            // A null text still clears the view but leaves its visibility as it was.
            if (text != null) textView.setVisibility(View.VISIBLE);
        }
    }

    private void setImage(int viewId, Bitmap image) {
        if (mLayout == null) {
            return;
        }
        ImageView imageView = (ImageView) mLayout.findViewById(viewId);
        if (imageView != null) {
            imageView.setImageBitmap(image);
            if (image != null) imageView.setVisibility(View.VISIBLE);
        }
    }

    private void setImage(int viewId, int resId) {
        if (mLayout == null) {
            return;
        }
        ImageView imageView = (ImageView) mLayout.findViewById(viewId);
        if (imageView != null) {
            imageView.setImageResource(resId);
            // A resource id of 0 or less leaves the visibility unchanged.
            if (resId > 0) imageView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isLoading() {
        return mState == AdState.LOADING;
    }

    public boolean isLoaded() {
        boolean ret = (mState == AdState.LOADED);
        if (ret) {
            // The state stays LOADED when the ad has expired. Only this check reports false, so
            // display() refuses an ad older than 30 min.
            if (!isLastAdValid()) {
                debugLog("loaded time is invalid, about ms:" + (System.currentTimeMillis() - mLoadedTime));
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean isLastAdValid() {
        // mLoadedTime starts at 0, so before any load the elapsed value is the whole epoch time
        // and this is false.
        return (System.currentTimeMillis() - mLoadedTime) < DEFAULT_VALID_LIMIT_TIME;
    }


    /* handler called by manager */

    /**
     * initialized by AdHandlerManager
     */
    protected abstract void onInit(Object object);

    @Override
    public void run() {
        // Runnable 추가 구연. 필요할까?
        load();
    }

    /**
     * called by caller, ads container 설정 안 했으면 하위 클래스에서 loadAd() 만 호출
     */
    public boolean load() {
        debugLog("load");
        // A second call during a load returns true without calling loadAd() again.
        if (isLoading()) {
            debugLog("already loading");
            return true;
        }

        setState(AdState.LOADING);
        boolean loadResult = false;

        try {
            loadResult = loadAd();
            if (!loadResult) { // 바로 info 클래스도 null일 경우 onFailedToReceiveAd() 호출되지 않을 수도 있음.
                // loadAd() may already have reported through onLoaded or onLoadFailed and changed
                // the state, so NO_AD is set only if it is still LOADING.
                if (mState == AdState.LOADING) {
                    setState(AdState.NO_AD);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setState(AdState.NO_AD);
        } catch (Error e) {
            e.printStackTrace();
            setState(AdState.NO_AD);
        }
        return loadResult;
    }

    public boolean display() {
        debugLog("display");
        if (!isLoaded()) {
            return false;
        }
        if (mContainer == null) {
            return false;
        }
        // isFinishing() is false unless a subclass overrides it.
        if (mContext != null && isFinishing()) {
            return false;
        }
        // The layout is inflated once and then reused. destroy() drops it, so the next display
        // inflates a new one.
        if (mLayout == null) { // layout inflate 한번만 수행하도록
            int layoutResId = getNativeAdLayoutId();
            if (layoutResId > 0) {
                // attachToRoot is false so the container supplies the layout params, and the view
                // is added separately below.
                mLayout = (ViewGroup) getInflater().inflate(layoutResId, mContainer, false);
            }
        }
        // addView() on a view that already has a parent throws IllegalStateException, so an
        // attached layout is not added again.
        if (mLayout != null && mLayout.getParent() == null) { // without re-attach
            mContainer.addView(mLayout);
        }
        // inflateAd() runs even when getNativeAdLayoutId() gave 0 and mLayout is still null.
        return inflateAd();
    }

    /**
     * ads 가 보여지고 있을 때 destroy 할 때 호출
     */
    public void destroy() {
        debugLog("destroy");
        if (mContainer != null) {
            if (mLayout != null) {
                mContainer.removeView(mLayout);
                mLayout = null;
            }
        }
        setState(AdState.NO_AD);
    }

    /**
     * Caution: onLoaded called by implemented class! Do not call by this abstract class
     * 오버라이딩 사용안함
     */
    @Override
    public void onLoaded(AdHandler handler) {
        debugLog("onLoaded");
        // The state is set before the listener runs. AdsController.onLoaded calls display(), and
        // display() returns false unless isLoaded().
        setState(AdState.LOADED);
        if (mListener != null) {
            mListener.onLoaded(handler);
        }
    }

    /**
     * Caution: onLoadFailed called by implemented class! Do not call by this abstract class
     * 오버라이딩 사용안함
     */
    @Override
    public void onLoadFailed(AdHandler handler, String errorReason) {
        debugLog("onLoadFailed");
        // NO_AD is set before the listener runs, so a listener that starts another load is not
        // stopped by isLoading().
        setState(AdState.NO_AD);
        if (mListener != null) {
            mListener.onLoadFailed(handler, errorReason);
        }
    }

    /**
     * Caution: onShow called by implemented class! Do not call by this abstract class
     * 오버라이딩 사용안함
     */
    @Override
    public void onShow(AdHandler handler) {
        debugLog("onShow");
        if (mListener != null) {
            mListener.onShow(handler);
        }
    }

    /**
     * Caution: onClicked called by implemented class! Do not call by this abstract class
     * 오버라이딩 사용안함
     */
    @Override
    public void onClicked(AdHandler handler) {
        debugLog("onClicked");
        if (mListener != null) {
            mListener.onClicked(handler);
        }
    }

    /**
     * ads runtime tag.
     */
    public String getTag() {
        return TAG;
    }

    public String getTitle() {
        return null;
    }

    /**
     * Ad unit 이름을 리스트 뷰에 보여줄 용도
     *
     * @return 광고 이름
     */
    public String getDescription() {
        return null;
    }

    public void setTestMode(boolean testMode) {
    }

    /* Activity's abstract method */

    public void onResume() {
    }

    public void onPause() {
    }


    /* Ads 호출 요청 */

    /**
     * AdHandler 에서 ads 데이터 로드 하고, 리스너 onLoaded() 호출할 때 display() 를 호출
     */
    protected abstract boolean loadAd();

    /**
     * AdHandler.display() 호출시 결과 ads layout inflate해서 set 하도록
     * 로드 성공했을 때만 display() 호출되기 때문에 true false 로 판단 어려운데 false return 하면 failed 뜨게 할 것
     * @return true: display ok, false: display failed
     */
    protected abstract boolean inflateAd();

    protected abstract int getNativeAdLayoutId();

    protected boolean isFinishing() {
        return false;
    }


    /* ads layout text and image set */

    public void setIcon(Bitmap icon) {
    }

    public void setIcon(int resId) {
    }

    public void setTitle(String title) {
    }

    public void setTitle(int resId) {
    }

    public void setDescription(String description) {
    }

    public void setDescription(int resId) {
    }

    public void setMainImage(Bitmap image) {
    }

    public void setMainImage(int resId) {
    }

    public void setAction(String action) {
    }

    public void setAction(int resId) {
    }


    /* utility */

    protected void debugLog(String message) {
    }

    protected static void debugLog(String tag, String message) {
    }
}

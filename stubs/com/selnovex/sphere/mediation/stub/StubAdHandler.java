/*
 * STAND-IN for the ad network behind the mediation layer (an outside ad service that cannot be
 * had here). It serves no real ads: a load answers on the main thread with "loaded", or with
 * "failed" when the object given at registration is Boolean.FALSE (no fill), and its ad is a plain
 * placeholder view that reads as an ad.
 */
package com.selnovex.sphere.mediation.stub;

import android.content.Context;
import android.view.View;

import com.selnovex.sphere.mediation.AdHandler;
import com.velvoro.filter.sticker.beauty.camera.R;

public class StubAdHandler extends AdHandler {

    private boolean mNoFill;

    public StubAdHandler(Context context) {
        super(context);
    }

    @Override
    protected void onInit(Object object) {
        mNoFill = Boolean.FALSE.equals(object);
    }

    @Override
    protected boolean loadAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNoFill) {
                    onLoadFailed(StubAdHandler.this, "no fill");
                } else {
                    onLoaded(StubAdHandler.this);
                }
            }
        });
        return true;
    }

    @Override
    protected boolean inflateAd() {
        if (mLayout == null) {
            return false;
        }
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(StubAdHandler.this);
            }
        });
        onShow(this);
        return true;
    }

    @Override
    protected int getNativeAdLayoutId() {
        return R.layout.stub_ad_banner;
    }
}

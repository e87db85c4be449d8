package com.selnovex.sphere.mediation;

/**
 * Results of one ad source, reported by an {@link AdHandler} to whoever loads it.
 */
public interface OnAdListener {

    void onLoaded(AdHandler handler);

    void onLoadFailed(AdHandler handler, String errorReason);

    void onShow(AdHandler handler);

    void onClicked(AdHandler handler);
}

package com.android.camera;

/**
 * Location tagging of captures; the UI is told through Listener.
 */
public class LocationManager {

    public interface Listener {
        void showGpsOnScreenIndicator(boolean hasSignal);

        void hideGpsOnScreenIndicator();
    }
}

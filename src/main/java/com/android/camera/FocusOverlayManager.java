package com.android.camera;

/**
 * Focus of the camera screen: PhotoModule runs it and tells the UI through FocusUI.
 */
public class FocusOverlayManager {

    public interface FocusUI {
        boolean hasFaces();

        void clearFocus();

        void setFocusPosition(int x, int y);

        void onFocusStarted();

        void onFocusSucceeded(boolean timeout);

        void onFocusFailed(boolean timeout);

        void pauseFaceDetection();

        void resumeFaceDetection();
    }
}

package com.android.camera;

import android.view.View;

/**
 * Small view animations of the camera screen.
 */
public class AnimationManager {
    private static final int FLASH_DURATION = 300;
    private static final int MENU_DURATION = 200;

    /** A white flash over the preview that fades out. */
    public void startFlashAnimation(final View flashOverlay) {
        flashOverlay.animate().cancel();
        flashOverlay.setAlpha(1f);
        flashOverlay.setVisibility(View.VISIBLE);
        flashOverlay.animate().alpha(0f).setDuration(FLASH_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                flashOverlay.setVisibility(View.GONE);
            }
        });
    }

    /** Slides a submenu up into place (show) or down out of it; the caller sets visibility. */
    public void startFilterMenuAnimation(View view, boolean show) {
        view.animate().cancel();
        float offset = view.getHeight() > 0 ? view.getHeight() : 100;
        if (show) {
            view.setTranslationY(offset);
            view.setAlpha(0f);
            view.animate().translationY(0f).alpha(1f).setDuration(MENU_DURATION);
        } else {
            view.animate().translationY(offset).alpha(0f).setDuration(MENU_DURATION);
        }
    }
}

package com.android.camera.ui;

/**
 * Shows the state of a focus run.
 */
public interface FocusIndicator {
    void showStart();

    void showSuccess(boolean timeout);

    void showFail(boolean timeout);

    void clear();
}

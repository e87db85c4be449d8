package com.velvoro.filter.sticker.beauty.camera;

import android.app.Application;

import com.galdetor.core.SphereApp;

/**
 * Starts the analytics SDK with the app's key.
 */
public class CameraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SphereApp.configure(this, getString(R.string.sphere_app_key));
    }
}

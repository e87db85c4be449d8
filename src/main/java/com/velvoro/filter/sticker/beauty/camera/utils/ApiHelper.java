package com.velvoro.filter.sticker.beauty.camera.utils;

/**
 * Device capability flags.
 */
public class ApiHelper {

    /**
     * The app records no video itself, so the home screen shows the selfie entry instead of the
     * video one.
     */
    public static boolean SUPPORT_VIDEO_RECORDING = false;
}

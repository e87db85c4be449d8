package com.sina;

import android.util.Log;

/**
 * Log calls of AppUtils.
 */
public class lg {

	public static void LOGI(String tag, String msg) {
		Log.i(tag, msg);
	}
}

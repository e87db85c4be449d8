/*
 * Queries ConnectivityManager for the active network after checking that ACCESS_NETWORK_STATE is
 * granted.
 */
package com.galdetor.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Returns a type name such as WIFI or MOBILE, or null when the permission is missing or no
     * network is active.
     */
    public static String getActiveNetworkType(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null)
                    return networkInfo.getTypeName();
            }
        }
        return null;
    }

    /**
     * Treats an unknown state as connected: a missing permission or an exception returns true.
     * Only a missing service or an absent or unconnected active network returns false.
     */
    public static boolean isNetworkConnected(Context context){
        try{
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
                return true;

            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null){
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected())
                    return true;
            }
        }catch (Exception e){
            AppLogger.logException(e);
            return true;
        }
        return false;
    }

}

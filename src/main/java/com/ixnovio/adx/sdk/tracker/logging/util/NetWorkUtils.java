/*
 * Classifies the active network through ConnectivityManager. A missing or unconnected network is
 * checked before its type, so a network that is still connecting reports none. Any type other than
 * Wi-Fi or mobile, such as ethernet, reports other.
 */
package com.ixnovio.adx.sdk.tracker.logging.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public final class NetWorkUtils {

    /**
     * @return "wifi"、"mobile"、"other"，无网络时为 "none"
     */
    public static String getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}

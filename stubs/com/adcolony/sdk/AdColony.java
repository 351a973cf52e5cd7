// Stand-in for AdColony com.adcolony.sdk.AdColony: configure succeeds for a non-empty app id; a request answers
// on the main looper (filled for a non-empty zone id) with an AdColonyInterstitial that can be shown once.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class AdColony {
    static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        Log.d("AdColony", "configure " + appId + " " + Arrays.toString(zoneIds));
        return !TextUtils.isEmpty(appId);
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return configure(activity, null, appId, zoneIds);
    }

    public static AdColonyZone getZone(String zoneId) {
        return new AdColonyZone(zoneId);
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    /**
     * The options are ignored here, while the AdColony SDK applies them to the request.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }
}

// Stand-in for Facebook Audience Network com.facebook.ads.AdSettings.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AdSettings {
    /**
     * Only logs here, unlike Audience Network, which enables its debugger.
     */
    public static void turnOnSDKDebugger(Context context) {
        Log.d("AudienceNetworkAds", "SDK debugger on for " + context.getPackageName());
    }
}

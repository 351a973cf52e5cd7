// Stand-in for AppsFlyer com.appsflyer.AppsFlyerLib: keeps the dev key, writes start and events to the log, and keeps
// one UID per app in its preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The conversion listener is never called here, unlike in the AppsFlyer SDK.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        Log.d(TAG, "start devKey=" + devKey + " uid=" + getAppsFlyerUID(context));
    }

    /**
     * The event is only logged here, while the AppsFlyer SDK sends it to its servers.
     */
    public void logEvent(Context context, String eventName, Map<String, ?> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}

/*
 * Stores the Application as a static context for the app's helpers and starts the ad SDK once per
 * process, before any Activity is created.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import org.cocos2dx.javascript.ad.AdManager2;

/**
 * The game's Application. It starts the ad SDK in onCreate, before the first activity exists,
 * so the SDK's lifecycle callbacks see every activity.
 */
public class BaseApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initAds so that getContext, which AppConfig, AppInfo and
        // JavaScriptHelper read, is already non-null.
        context = this;
        AdManager2.getInstance().initAds();
    }
}

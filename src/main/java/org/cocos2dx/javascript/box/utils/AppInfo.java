/*
 * Reads the AppsFlyer dev key from string resources through BaseApplication's context, so it
 * throws NullPointerException if called before BaseApplication.onCreate.
 */
package org.cocos2dx.javascript.box.utils;

import com.ixnovio.adx.sdk.R;

import org.cocos2dx.javascript.BaseApplication;

/**
 * The game's app information, read from res/values/game_settings.xml.
 */
public class AppInfo {
    /**
     * The AppsFlyer dev key.
     */
    public static String getAfAppKey() {
        return BaseApplication.getContext().getString(R.string.af_app_key);
    }
}

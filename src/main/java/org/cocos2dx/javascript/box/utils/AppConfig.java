/*
 * Lazily created singleton that reads the AppLovin MAX SDK key from string resources through
 * BaseApplication's context.
 */
package org.cocos2dx.javascript.box.utils;

import com.ixnovio.adx.sdk.R;

import org.cocos2dx.javascript.BaseApplication;

/**
 * The game's ad settings, read from res/values/game_settings.xml.
 */
public class AppConfig {
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The AppLovin MAX SDK key.
     */
    public String getMxAppKey() {
        // Works only after BaseApplication.onCreate; before that, getContext returns null and this
        // call throws NullPointerException.
        return BaseApplication.getContext().getString(R.string.mx_app_key);
    }
}

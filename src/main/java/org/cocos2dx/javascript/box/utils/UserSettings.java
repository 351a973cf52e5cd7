/*
 * Process-wide holder of the current Activity, which AppActivity.onCreate stores and ad code reads
 * back.
 */
package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

/**
 * Holds the game's Activity, on which reward ads are shown.
 */
public class UserSettings {
    private static UserSettings instance;
    /**
     * Null until setActivity runs; each call replaces the previous Activity, which is held by a
     * strong reference.
     */
    private Activity activity;

    public static UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

/*
 * Wraps one SharedPreferences file, named after the app's package and opened in private mode,
 * behind static string and long getters and setters. getInstance must run first, because it sets
 * the static prefs that every accessor locks on. Later getInstance calls ignore their context
 * argument.
 */
package com.ixnovio.adx.sdk.tracker.logging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 责任描述:
 *       持久化即时存储参数
 */
final public class PreferenceStore {

    private static SharedPreferences prefs;
    private static PreferenceStore instance;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    //取
    public static String getString(String key,String defVal) {
        synchronized (prefs) {
            return prefs.getString(key, defVal);
        }
    }
    //存
    public static void putString(String key,String value) {
        synchronized (prefs) {
            // commit writes synchronously, so each put blocks the caller until the write finishes.
            prefs.edit().putString(key, value).commit();
        }
    }
    //取
    public static long getLong(String key,long defVal) {
        synchronized (prefs) {
            return prefs.getLong(key, defVal);
        }
    }
    //存
    public static void putLong(String key,long value) {
        synchronized (prefs) {
            prefs.edit().putLong(key, value).commit();
        }
    }
}

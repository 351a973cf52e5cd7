/*
 * Thin string get and put over the static PreferenceStore.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;

import com.ixnovio.adx.sdk.tracker.logging.PreferenceStore;

/**
 * 持久化存储，基于 PreferenceStore
 */
public final class SpHelper {

    public static void setString(Context context, String key, String value) {
        // Binds the store to a context before the static put; getString does the same before it
        // reads.
        PreferenceStore.getInstance(context);
        PreferenceStore.putString(key, value);
    }

    public static String getString(Context context, String key, String def) {
        PreferenceStore.getInstance(context);
        return PreferenceStore.getString(key, def);
    }
}

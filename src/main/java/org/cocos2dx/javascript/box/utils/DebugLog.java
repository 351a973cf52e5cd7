/*
 * Forwards debug messages unchanged to Android's Log.d under the caller's tag.
 */
package org.cocos2dx.javascript.box.utils;

import android.util.Log;

public class DebugLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

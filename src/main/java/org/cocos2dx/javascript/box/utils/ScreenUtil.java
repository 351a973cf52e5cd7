/*
 * Reports the display size in pixels, taken from the context's resources.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    /**
     * Returns the screen width and height in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height in the current orientation, so the two swap
        // after a rotation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

/*
 * Keeps one process-wide instance holding the current Activity through a weak reference, so
 * getActivity returns null before any setActivity call or once that Activity has been garbage
 * collected.
 */
package com.ixnovio.adx.sdk.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {

    private static ActivityHolder instance = new ActivityHolder();

    private WeakReference<Activity> activityRef;

    public static ActivityHolder getInstance() {
        return instance;
    }

    public final Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public final void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}

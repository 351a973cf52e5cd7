package com.ixnovio.union.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 持有当前Activity（弱引用），没有时返回 null
 */
public final class UnionActivityUtils {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    private WeakReference<Activity> currentActivity;

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}

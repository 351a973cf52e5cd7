/*
 * A single shared access point for the current Activity that stores and reads it through
 * ActivityHolder rather than a field of its own, so both methods see whatever any other
 * ActivityHolder caller set.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;

import com.ixnovio.adx.sdk.helper.ActivityHolder;

/**
 * 当前Activity，交给 ActivityHolder 持有（弱引用），没有时返回 null
 */
public final class UnionActivityUtils {
    private static final UnionActivityUtils instance = new UnionActivityUtils();

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        ActivityHolder.getInstance().setActivity(activity);
    }

    public Activity getCurrentActivity() {
        return ActivityHolder.getInstance().getActivity();
    }
}

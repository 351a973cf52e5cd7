/*
 * Declares a feed ad as a single view, delivered in batches through a listener that gets either a
 * list of ads or an error code with a message.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import java.util.List;

/**
 * function: 信息流广告类
 */
public interface UnionFeedAd {

    /**
     * @return null for an ad with nothing to show
     */
    View getView();

    interface UnionFeedAdListener {

        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }
}

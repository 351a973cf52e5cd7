/*
 * Jzvd video player for draw video ads; it adds a setUp that takes only a URL and holds a
 * callback.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Player of the draw video ad view.
 */
public class DrawVideoPlayer extends JzvdStd {
    private PlayerCallback playerCallback;

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url) {
        // Passes an empty title so that only the URL is needed.
        setUp(url, "");
    }

    public void setPlayerCallback(PlayerCallback callback) {
        playerCallback = callback;
    }

    public interface PlayerCallback {
    }
}

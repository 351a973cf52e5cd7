/*
 * Jzvd player for the reward video screens. It adds an end-of-playback hook and a stop that only
 * pauses.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Player of the reward video screens. It tells its completion listener when playback reaches the end.
 */
public class RewardVideoPlayer extends JzvdStd {
    private PlayerCompletionListener completionListener;

    public RewardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompletionListener(PlayerCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void onStateAutoComplete() {
        // Lets Jzvd finish its own completion handling before the listener runs; a null listener
        // is skipped.
        super.onStateAutoComplete();
        if (completionListener != null) {
            completionListener.onPlaybackCompleted();
        }
    }

    /**
     * 停止播放（释放由调用方随后的 Jzvd.releaseAllVideos 完成）
     */
    public void stopVideo() {
        // Pauses only a video that is playing; in any other state this does nothing.
        if (state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        }
    }

    public interface PlayerCompletionListener {
        void onPlaybackCompleted();
    }
}

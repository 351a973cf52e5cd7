package com.ixnovio.adx.sdk.ad.video;

import android.view.View;

import com.ixnovio.adx.sdk.R;

/**
 * Mute toggle. It flips muted and sets both channels to volume 0 or 1. The icon still changes if
 * setting the volume throws.
 */
final class RewardVideoActivity$3 implements View.OnClickListener {
    private RewardVideoActivity activity;

    RewardVideoActivity$3(RewardVideoActivity rewardVideoActivity) {
        activity = rewardVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        // 切换静音状态
        float volume;
        if (activity.muted) {
            volume = 1.0F;
            activity.muted = false;
            activity.muteButton.setImageResource(R.mipmap.ad_video_mute_off);
        } else {
            volume = 0.0F;
            activity.muted = true;
            activity.muteButton.setImageResource(R.mipmap.ad_video_mute_on);
        }
        try {
            activity.videoPlayer.mediaInterface.setVolume(volume, volume);
        } catch (Exception ignored) {
        }
    }
}

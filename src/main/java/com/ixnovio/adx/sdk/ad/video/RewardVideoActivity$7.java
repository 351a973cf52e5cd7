package com.ixnovio.adx.sdk.ad.video;

import android.view.View;

import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

/**
 * Close button. It tracks the close and notifies the listener, swallowing their errors so finish()
 * always runs.
 */
final class RewardVideoActivity$7 implements View.OnClickListener {
    private RewardVideoActivity activity;

    RewardVideoActivity$7(RewardVideoActivity rewardVideoActivity) {
        activity = rewardVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            LiquidAdTracker.close(activity.adInfo);
            if (activity.interactionListener != null) {
                activity.interactionListener.onAdClose();
            }
        } catch (Exception ignored) {
        }
        activity.finish();
    }
}

package com.ixnovio.adx.sdk.ad.video;

import android.view.View;

import com.ixnovio.adx.sdk.adutil.AdUtils;

/**
 * Tap on the end cover. It behaves like the bottom bar click but passes 1, and still passes
 * bottomBarAction as the view.
 */
final class RewardVideoActivity$8 implements View.OnClickListener {
    private RewardVideoActivity activity;

    RewardVideoActivity$8(RewardVideoActivity rewardVideoActivity) {
        activity = rewardVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.interactionListener != null) {
            activity.interactionListener.onAdClick(1);
        }
        AdUtils.handleAdClick(activity.bottomBarAction, activity.adInfo, 1, activity.downloadListener);
    }
}

package com.ixnovio.adx.sdk.ad.video;

import android.view.View;

import com.ixnovio.adx.sdk.adutil.AdUtils;

/**
 * Bottom bar button. It reports a click with 0 to the listener, then passes the click to AdUtils
 * with the same 0.
 */
final class RewardVideoActivity$4 implements View.OnClickListener {
    private RewardVideoActivity activity;

    RewardVideoActivity$4(RewardVideoActivity rewardVideoActivity) {
        activity = rewardVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.interactionListener != null) {
            activity.interactionListener.onAdClick(0);
        }
        AdUtils.handleAdClick(activity.bottomBarAction, activity.adInfo, 0, activity.downloadListener);
    }
}

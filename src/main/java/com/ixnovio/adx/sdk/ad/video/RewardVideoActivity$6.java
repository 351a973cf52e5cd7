package com.ixnovio.adx.sdk.ad.video;

import android.view.View;

/**
 * Close wrapper. It only consumes taps around the close button, so they do not reach the end cover.
 */
final class RewardVideoActivity$6 implements View.OnClickListener {
    RewardVideoActivity$6(RewardVideoActivity rewardVideoActivity) {
    }

    @Override
    public final void onClick(View view) {
    }
}

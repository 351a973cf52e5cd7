/*
 * Runs after the backoff delay set by MaxRewardedListener and reloads the rewarded ad only while
 * retryAttempt is below maxRetryCount.
 */
package com.ixnovio.union.sdk.adapter;

final class MaxRewardedRetryTask implements Runnable {
    private MaxRewardedListener outer;

    MaxRewardedRetryTask(MaxRewardedListener o) {
        this.outer = o;
    }

    @Override
    public final void run() {
        if (outer.retryAttempt >= MaxAdHelper.maxRetryCount) {
            return;
        }
        outer.rewardedAd.loadAd();
    }
}

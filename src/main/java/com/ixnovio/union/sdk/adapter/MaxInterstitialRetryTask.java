/*
 * Runs after the backoff delay set by MaxInterstitialListener and reloads the interstitial only
 * while retryAttempt is still below maxRetryCount.
 */
package com.ixnovio.union.sdk.adapter;

final class MaxInterstitialRetryTask implements Runnable {
    private MaxInterstitialListener outer;

    MaxInterstitialRetryTask(MaxInterstitialListener o) {
        this.outer = o;
    }

    @Override
    public final void run() {
        if (outer.retryAttempt >= MaxAdHelper.maxRetryCount) {
            return;
        }
        outer.interstitialAd.loadAd();
    }
}

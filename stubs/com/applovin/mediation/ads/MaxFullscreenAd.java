// Stand-in for AppLovin MAX: the load/show cycle shared by MaxInterstitialAd and MaxRewardedAd. A load answers
// on the main looper (filled for a non-empty unit id); a show runs displayed, [reward,] hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd implements MaxAd {
    private final String adUnitId;
    MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !TextUtils.isEmpty(adUnitId);
            if (ready) {
                listener.onAdLoaded(this);
            } else {
                listener.onAdLoadFailed(adUnitId, new Error(204, "No fill for ad unit '" + adUnitId + "'"));
            }
        });
    }

    public void showAd() {
        if (!ready) {
            listener.onAdDisplayFailed(this, new Error(-23, "Ad unit " + adUnitId + " is not ready"));
            return;
        }
        ready = false;
        listener.onAdDisplayed(this);
        onShown();
        listener.onAdHidden(this);
    }

    /** Between displayed and hidden: the rewarded callbacks. */
    void onShown() {
    }

    /**
     * These are fixed answers here, while the MAX SDK reports the network that served the ad and
     * the revenue it earned.
     */
    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public double getRevenue() {
        return 0;
    }

    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * This is always null here, while the MAX SDK gives the waterfall that the load went through.
     */
    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }

    // An error before any network was asked: it carries no waterfall.
    private static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public MaxAdWaterfallInfo getWaterfall() {
            return null;
        }
    }
}

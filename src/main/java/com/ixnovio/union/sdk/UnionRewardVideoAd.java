/*
 * Declares a rewarded video ad that can be shown on an Activity and reports its source, id,
 * validity, cpm and waterfall order. It comes with listeners for display events and for loading.
 * It also carries a creation time for cache management and exposes Max rewarded and interstitial
 * objects for mediation.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ixnovio.union.sdk.adx.AdData;

/**
 * function: 激励视频类
 *
 */
public interface UnionRewardVideoAd {

    void showRewardVideoAd(Activity context);

    String source();

    String getId();

    boolean isValid();

    AdData getAdInfo();

    double getCpm();

    String getWfSort();

    UnionRewardVideoAd.UnionRewardAdInteractionListener getAdInteractionListener();

    void setUnionRewardAdInteractionListener(UnionRewardVideoAd.UnionRewardAdInteractionListener adInteractionListener);


    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    interface UnionRewardVideoAdListener {

        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    //<editor-fold desc="缓存管理相关">
    void setCreateTime(long time);

    /**
     * The creation time is set as a long, while the cache time is read back as a String.
     */
    String getCacheTime();
    //</editor-fold>

    //<editor-fold desc="融合相关">
    MaxRewardedAd getMaxRewardAd();

    MaxInterstitialAd getMaxInterstitialAd();
    //</editor-fold>
}

/*
 * Contract for a self-sold reward video ad shown from an Activity. Its listener hears show, click,
 * close, reward and completion events. A successful load delivers a LoadedAd rather than this
 * interface.
 */
package com.ixnovio.adx.sdk;

import android.app.Activity;

import com.ixnovio.adx.sdk.model.LoadedAd;

/**
 * 自售激励视频广告
 */
public interface LiquidRewardVideoAd {

    void showRewardVideoAd(Activity activity);

    void setInteractionListener(InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    interface InteractionListener {
        void onAdShow();

        /**
         * @param clickSource 0 底部栏，1 结束封面
         */
        void onAdClick(int clickSource);

        void onAdClose();

        void onRewardVerify();

        void onVideoComplete();
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LoadedAd ad);
    }
}

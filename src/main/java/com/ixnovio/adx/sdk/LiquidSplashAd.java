/*
 * Contract for a self-sold splash ad. The host gets its view from getView and learns of show,
 * click and skip through InteractionListener. SplashAdListener delivers the ad or an error code.
 */
package com.ixnovio.adx.sdk;

import android.view.View;

/**
 * 自售开屏广告
 */
public interface LiquidSplashAd {

    String getExtraInfo();

    int getType();

    String getUuid();

    View getView();

    void setInteractionListener(InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    interface InteractionListener {
        void onAdClick(View view);

        void onAdSkip();

        void onAdShow(View view);
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onLoad(LiquidSplashAd ad);
    }
}

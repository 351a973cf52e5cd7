/*
 * Describes a splash ad that is loaded once, given an interaction listener, then rendered into a
 * caller's container. Loading ends in an ad, an error or a timeout, and after display the listener
 * hears show, click, skip or time-over.
 */
package com.ixnovio.union.sdk;

import android.view.View;
import android.view.ViewGroup;

/**
 * function: 开屏广告类
 */
public interface UnionSplashAd {

    void setInteractionListener(InteractionListener interactionListener);

    /**
     * @return false when there is no view to put into the container
     */
    boolean render(ViewGroup container);

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdTimeOver();

        void onAdSkip();
    }

    interface UnionSplashAdListener {

        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);

        void onTimeout();
    }
}

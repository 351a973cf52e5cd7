/*
 * Contract for a self-sold feed ad. It supplies text and up to three image URLs for the host to
 * lay out. registerInteraction then binds a container and a click view to an InteractionListener
 * for show and click events. FeedAdListener delivers either a loaded list or an error code.
 */
package com.ixnovio.adx.sdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自售信息流广告
 */
public interface LiquidFeedAd {

    String getDescreption();

    String getExtraInfo();

    String getImageUrl();

    String getimageUrl2();

    String getImageUrl3();

    int getMode();

    String getPayload();

    String getTitle();

    int getType();

    String getUuid();

    void registerInteraction(ViewGroup container, View clickView, InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    interface InteractionListener {
        void onAdShow(LiquidFeedAd ad);

        void onAdClick(View view, LiquidFeedAd ad);
    }

    interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }
}

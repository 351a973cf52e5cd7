/*
 * Exposes one ad item as a feed ad whose host app builds its own layout. The getters return text,
 * image URLs, mode and type from the item's first creative. registerInteraction reports the ad as
 * shown and wires a host view to AdUtils.handleAdClick. The download listener is a field read at
 * click time, so it may be set before or after registration.
 */
package com.ixnovio.adx.sdk.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

/**
 * 信息流广告
 */

public final class FeedAdImpl implements LiquidFeedAd {

    /**
     * Source of every getter. The text getters return empty strings, and getMode returns -1, when
     * this is null or fails AdUtils.isValidAd.
     */
    private AdData.AdItem adData;

    private LiquidAdDownloadListener downloadListener;


    public FeedAdImpl(AdData.AdItem adData) {
        this.adData = adData;
    }

    @Override
    public String getDescreption() {
        String desc = "";
        if (adData != null && AdUtils.isValidAd(adData)) {
            desc = adData.getContent().getCreatives().get(0).getDescription();
        }
        return desc;
    }

    @Override
    public String getExtraInfo() {
        String extraInfo = null;
        if (AdUtils.isSdkAd(adData)) {
            extraInfo = adData.getExtraInfo();
        }
        return extraInfo;
    }

    /**
     * Uses the primary image, falling back to the fallback image when the primary is null or has
     * an empty URL. If neither has a URL the result is an empty string. For example, an empty
     * primary URL and a fallback URL of "b.jpg" give "b.jpg".
     */
    @Override
    public String getImageUrl() {
        String imageUrl = "";
        if (AdUtils.isValidAd(adData)) {
            AdData.AdItem.AdContent.AdCreative.AdMaterial material = (adData.getContent().getCreatives().get(0)).getPrimaryImage();
            if (material == null || TextUtils.isEmpty(material.getUrl())) {
                material = adData.getContent().getCreatives().get(0).getFallbackImage();
            }
            if (material != null && !TextUtils.isEmpty(material.getUrl())) {
                imageUrl = material.getUrl();
            }
        }
        return imageUrl;
    }

    /**
     * The second and third images have no fallback. An empty string means the material is missing
     * or has no URL.
     */
    @Override
    public String getimageUrl2() {
        String imageUrl = "";
        if (AdUtils.isValidAd(adData)) {
            AdData.AdItem.AdContent.AdCreative.AdMaterial material = adData.getContent().getCreatives().get(0).getSecondaryImage();
            if (material != null && !TextUtils.isEmpty(material.getUrl())) {
                imageUrl = material.getUrl();
            }
        }
        return imageUrl;
    }

    @Override
    public String getImageUrl3() {
        String imageUrl = "";
        if (AdUtils.isValidAd(adData)) {
            AdData.AdItem.AdContent.AdCreative.AdMaterial material = adData.getContent().getCreatives().get(0).getTertiaryImage();
            if (material != null && !TextUtils.isEmpty(material.getUrl())) {
                imageUrl = material.getUrl();
            }
        }
        return imageUrl;
    }

    /**
     * Returns -1 for a null or invalid item.
     */
    @Override
    public int getMode() {
        int mode = -1;
        if (adData != null && AdUtils.isValidAd(adData)) {
            mode = adData.getContent().getCreatives().get(0).getMode();
        }
        return mode;
    }

    /**
     * Returns null, not empty, unless AdUtils.isSdkAd accepts the item. The same holds for extra
     * info and uuid.
     */
    @Override
    public String getPayload() {
        String payload = null;
        if (AdUtils.isSdkAd(adData)) {
            payload = adData.getPayload();
        }
        return payload;
    }

    /**
     * In debug mode the payload is appended in parentheses, as in "Sale(p1)".
     */
    @Override
    public String getTitle() {
        String title = "";
        if (adData != null && AdUtils.isValidAd(adData)) {
            title = adData.getContent().getCreatives().get(0).getTitle();
            if (AdTool.getAdTool().isDebug()) {
                title += "(" + adData.getPayload() + ")";
            }
        }
        return title;
    }

    @Override
    public int getType() {
        int type = 0;
        if (adData != null && AdUtils.isValidAd(adData)) {
            type = adData.getType();
        }
        return type;
    }

    @Override
    public String getUuid() {
        String uuid = null;
        if (AdUtils.isSdkAd(adData)) {
            uuid = adData.getUuid();
        }
        return uuid;
    }

    /**
     * Both views must be non-null, or IllegalArgumentException is thrown before any callback. Each
     * call fires onAdShow and records a show with LiquidAdTracker, so registering twice counts two
     * shows. It also replaces any click listener already set on clickView.
     */
    @Override
    public void registerInteraction(final ViewGroup container, final View clickView,
                                    final InteractionListener interactionListener) {
        if (container == null) {
            throw new IllegalArgumentException("container不能为null");
        }
        if (clickView == null) {
            throw new IllegalArgumentException("clickViews不能为null");
        }
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }

        if (adData != null) {
            LiquidAdTracker.show(adData);
        }

        // A click goes to AdUtils.handleAdClick with 0 as the third argument, and only then to the
        // listener's onAdClick.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.handleAdClick(clickView, adData, 0, downloadListener);
                if (interactionListener != null) {
                    interactionListener.onAdClick(clickView, FeedAdImpl.this);
                }
            }
        });

    }



    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}

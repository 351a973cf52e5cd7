/*
 * Wraps one loaded AdItem as a reward video ad, keyed by a uuid generated at construction; showing
 * it passes only the orientation and that uuid to AdxHelper. Serialization carries uuid and
 * adItem, but both listeners are transient and come back null in the receiving process, so they
 * must be set again there.
 */
package com.ixnovio.adx.sdk.model;

import android.app.Activity;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;

import java.io.Serializable;
import java.util.UUID;

/**
 * 已加载的自售激励视频广告，以 uuid 为缓存索引（多进程时经 AdxContentProvider 序列化传递）
 */
public class LoadedAd implements LiquidRewardVideoAd, Serializable {
    /**
     * Final and not transient, so a deserialized copy keeps the same uuid as the original.
     */
    private final String uuid = UUID.randomUUID().toString();
    private AdData.AdItem adItem;
    private transient InteractionListener interactionListener;
    private transient LiquidAdDownloadListener downloadListener;

    public String getUuid() {
        return uuid;
    }

    public AdData.AdItem getAdItem() {
        return adItem;
    }

    public void setAdItem(AdData.AdItem adItem) {
        this.adItem = adItem;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public LiquidAdDownloadListener getDownloadListener() {
        return downloadListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // adItem must be set before showing, because it is dereferenced here for the orientation.
        AdxHelper.showRewardVideoAd(activity, adItem.getOrientation(), uuid);
    }
}

package com.ixnovio.adx.sdk;

import com.ixnovio.adx.sdk.model.AdData;

/**
 * 自售应用下载监听
 */
public interface LiquidAdDownloadListener {
    /**
     * 用户确认下载后回调
     */
    void onDownloadStart(AdData.AdItem adItem, String url);
}

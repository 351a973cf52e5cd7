/*
 * Adds the state of one request to IronSource's demand-only interstitial listener: a fallback
 * getter and setters for fallback, ad and listener. Because an instance is reused, the values
 * bound for an earlier request stay until the next request replaces them.
 */
package com.ixnovio.union.sdk.callback;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.reward.AdFallback;

/**
 * IronSource demand-only 监听，按 unitId 缓存复用，每次请求重新绑定 listener、补余与广告
 */
public interface InterstitialAdCallback extends ISDemandOnlyInterstitialListener {
    /**
     * 请求超时，之后到达的结果按超时处理
     */
    void release();

    AdFallback getFallback();

    void setFallback(AdFallback fallback);

    void setAd(UnionRewardVideoAd ad);

    void setListener(UnionRewardVideoAd.UnionRewardVideoAdListener listener);
}

/*
 * Wraps a loaded reward ad from any source behind UnionRewardVideoAd, keeping the network object
 * that source needs and an AdData whose source string decides how showRewardVideoAd plays it. Each
 * constructor fills only the field for its network. The source-string and LoadedAd forms set
 * AdData's source themselves, while the others rely on it already matching. Validity is counted
 * from creation time, and callbacks reach the caller through the listener set before showing.
 */
package com.ixnovio.union.sdk.adx;

import android.app.Activity;

import com.adcolony.sdk.AdColonyInterstitial;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.model.LoadedAd;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.MaxAdHelper;
import com.ixnovio.union.sdk.adapter.UnityRewardLoader;
import com.ixnovio.union.sdk.adapter.VungleAds;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;

import java.util.Collections;

/**
 * 各广告源通用的激励视频包装，按 source 分发展示
 */
public class AdColonyRewardAd implements UnionRewardVideoAd {
    private final AdData adData;
    private MaxRewardedAd maxRewardedAd;
    private MaxInterstitialAd maxInterstitialAd;
    private AdColonyInterstitial adColonyInterstitial;
    private LoadedAd loadedAd;
    /**
     * Start of the validity window in milliseconds; setCreateTime can move it.
     */
    private long createTime = System.currentTimeMillis();
    private UnionRewardAdInteractionListener interactionListener;

    public AdColonyRewardAd(AdData adData, MaxInterstitialAd interstitialAd) {
        this.adData = adData;
        this.maxInterstitialAd = interstitialAd;
    }

    public AdColonyRewardAd(AdData adData, MaxRewardedAd rewardedAd) {
        this.adData = adData;
        this.maxRewardedAd = rewardedAd;
    }

    /**
     * Writes the source into the given AdData, so every other holder of that object sees the
     * change.
     */
    public AdColonyRewardAd(AdData adData, String source) {
        this.adData = adData;
        adData.setSource(source);
    }

    public AdColonyRewardAd(AdColonyInterstitial interstitial, AdData adData) {
        this.adData = adData;
        this.adColonyInterstitial = interstitial;
    }

    public AdColonyRewardAd(AdData adData, LoadedAd loadedAd) {
        this(adData, "adx");
        this.loadedAd = loadedAd;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // A source string not listed here, or a null one, falls through every branch and nothing
        // is shown.
        String source = source();
        if ("mx".equals(source)) {
            // Prefers the rewarded object; the interstitial is used only when no rewarded one was
            // stored.
            MaxAdHelper.showAd(maxRewardedAd != null ? maxRewardedAd : maxInterstitialAd);
        } else if ("vg".equals(source)) {
            // Hands over the listener as currently set, so it must be set before this call to
            // receive events.
            VungleAds.playRewardVideo(interactionListener, adData);
        } else if ("adc".equals(source)) {
            adColonyInterstitial.show();
        } else if ("is".equals(source)) {
            // 与加载时一致：6 为插屏，其余为激励视频
            if (RewardBackupLoader.getCpmLevel(adData.getSlotId()) == 6) {
                IronSource.showISDemandOnlyInterstitial(adData.getPlacementId());
            } else {
                IronSource.showISDemandOnlyRewardedVideo(adData.getPlacementId());
            }
        } else if ("ut".equals(source)) {
            UnityRewardLoader.showRewardVideo(activity, this);
        } else if ("adx".equals(source)) {
            // The listener is attached at show time and each callback checks for null, so a
            // missing interaction listener only drops events.
            loadedAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow();
                    }
                }

                @Override
                public void onAdClose() {
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }
                    // A closed adx ad starts another waterfall load for the same slot, passing 0L,
                    // so a fresh ad can be ready for the next show.
                    AdManager.get().preLoadWfVideoAd(0L, Collections.singletonList(adData.getSlotId()));
                }

                @Override
                public void onAdClick(int clickSource) {
                    if (interactionListener != null) {
                        interactionListener.onAdVideoBarClick();
                    }
                }

                @Override
                public void onRewardVerify() {
                    if (interactionListener != null) {
                        // Always reports a verified reward with amount 0 and an empty name.
                        interactionListener.onRewardVerify(true, 0, "");
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (interactionListener != null) {
                        interactionListener.onVideoComplete();
                    }
                }
            });
            loadedAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public String source() {
        return adData.getSource();
    }

    @Override
    public String getId() {
        return adData.getUnitId();
    }

    @Override
    public boolean isValid() {
        // Example: created at 1,000,000 with a valid time of 30,000 gives true through 1,030,000
        // inclusive and false after. A valid time of 0 leaves only the creation millisecond.
        return System.currentTimeMillis() <= createTime + adData.getValidTime();
    }

    @Override
    public AdData getAdInfo() {
        return adData;
    }

    @Override
    public double getCpm() {
        return adData.getCpm();
    }

    @Override
    public String getWfSort() {
        return adData.getWfSort();
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener adInteractionListener) {
        this.interactionListener = adInteractionListener;
    }

    @Override
    public void setCreateTime(long time) {
        this.createTime = time;
    }

    @Override
    public String getCacheTime() {
        // Returns the window start as decimal text, so it follows any setCreateTime call.
        return String.valueOf(createTime);
    }

    @Override
    public MaxRewardedAd getMaxRewardAd() {
        return maxRewardedAd;
    }

    @Override
    public MaxInterstitialAd getMaxInterstitialAd() {
        return maxInterstitialAd;
    }
}

/*
 * Handles AppLovin events for one rewarded-ad load started by MaxAdHelper, in the same way as the
 * interstitial listener. A successful load fills the AdData record and caches a wrapper in
 * MaxAdHelper.adCache. Later events go to the wrapper's interaction listener and to
 * RewardBackupLoader. Failed loads are retried through MaxRewardedRetryTask, which shares
 * retryAttempt, with exponential backoff. Unlike the interstitial path, the reward comes from
 * onUserRewarded rather than from closing the ad, so onAdHidden reports only completion and close.
 */
package com.ixnovio.union.sdk.adapter;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.adx.AdColonyRewardAd;
import com.ixnovio.union.sdk.adx.AdData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class MaxRewardedListener implements MaxRewardedAdListener {
    private AdData adRecord;
    final MaxRewardedAd rewardedAd;
    private UnionAdSlot slot;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * Consecutive failed loads; a successful load resets it to 0, and MaxRewardedRetryTask reads
     * it to decide whether to reload.
     */
    int retryAttempt;
    /**
     * When true, onAdLoaded skips the show report after a fill.
     */
    private boolean preload;
    /**
     * Set on display and used on close for the exposure time.
     */
    private long lastShownTime;

    MaxRewardedListener( UnionAdSlot slot, AdData adData, MaxRewardedAd rewardedAd, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean preload) {
        this.slot = slot;
        this.adRecord = adData;
        this.rewardedAd = rewardedAd;
        this.listener = listener;
        this.preload = preload;
    }

    @Override
    public final void onAdLoaded(MaxAd ad) {
        // Reset before the null check, so even a load that delivers no ad clears the failure
        // count.
        retryAttempt = 0;

        Log.d("UAD_LOG", "MaxHelper onMaxRewardedAd " + slot.getUnitId());

        if (ad == null) {
            return;
        }

        // Time from the slot's fetch start to this load.
        adRecord.setResponseTime(System.currentTimeMillis() - slot.getStartFetchTime());
        adRecord.setSourceId(ad.getNetworkName());
        adRecord.setDsp(ad.getNetworkName());
        // Revenue is stored twice: as given and as the cpm, scaled by 1000. For example, 0.0025
        // becomes 2.5.
        adRecord.setCpm(ad.getRevenue() * 1000.0d);
        adRecord.setRevenue(ad.getRevenue());
        adRecord.setPlacementId(ad.getNetworkPlacement());
        adRecord.setUnitId(ad.getAdUnitId());
        adRecord.setTestName(ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : "");

        AdColonyRewardAd mAd = new AdColonyRewardAd(adRecord, rewardedAd);
        // A later load for the same unit id replaces this wrapper, and every callback below reads
        // whatever the cache holds at that moment.
        MaxAdHelper.adCache.put(slot.getUnitId(), mAd);
        if (listener != null) {
            listener.onLoad(MaxAdHelper.adCache.get(slot.getUnitId()));
            RewardBackupLoader.reportFill(adRecord);

            // Cleared after the fill report, so later reports on this record carry a response time
            // of 0.
            adRecord.setResponseTime(0L);
            if (!preload) {
                RewardBackupLoader.reportShow(adRecord);
            }
        }
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i("UAD_LOG", " onAdLoadFailed " + (error == null ? null : error.getMessage()));
        // Logged before the increment, so it shows the count of earlier failures.
        Log.i("UAD_LOG", " onAdLoadFailed retryAttempt=" + retryAttempt);

        retryAttempt++;
        // exponential backoff: 2^n seconds, capped at 2^6
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // Posted on every failure; the task itself does nothing once retryAttempt has reached
        // maxRetryCount.
        new Handler().postDelayed(new MaxRewardedRetryTask(this), delayMillis);

        // Fires once, at exactly the third consecutive failure, because the test is equality.
        if (listener != null && retryAttempt == MaxAdHelper.maxRetryCount) {
            listener.onError(60007, error == null ? "onMaxRewardedFailed " : error.getCode() + ":" + error.getWaterfall());
        }

        if (retryAttempt == MaxAdHelper.maxRetryCount) {
            RewardBackupLoader.reportError(slot.getSlotId(), "mx", 60007, error == null ? "onMaxRewardedFailed " : error.getCode() + ":" + error.getMessage());
        }

    }

    @Override
    public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Tells the shown ad's listener, then reloads without touching the retry count.
        if (MaxAdHelper.adCache.get(slot.getUnitId()) != null && MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener() != null) {
            MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener().onVideoError();
        }
        // The reload reuses the same rewardedAd, so its results come back to this listener.
        rewardedAd.loadAd();
    }

    @Override
    public final void onAdDisplayed(MaxAd ad) {
        Log.i("UAD_LOG", ad.getNetworkName() + ":" + ad.getNetworkPlacement() + " onMaxRewardedAdOnShow ");
        // Marks the start of exposure for onAdHidden.
        lastShownTime = System.currentTimeMillis();
        if (MaxAdHelper.adCache.get(slot.getUnitId()) != null && MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener() != null) {
            MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener().onAdShow();
        }
        adRecord.setPlacementId(ad.getNetworkPlacement());
        RewardBackupLoader.reportImpress(adRecord);
    }

    @Override
    public final void onAdClicked(MaxAd ad) {
        Log.i("UAD_LOG", " onMaxRewardedClicked " + slot.getUnitId());
        if (MaxAdHelper.adCache.get(slot.getUnitId()) != null && MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener() != null) {
            MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener().onAdVideoBarClick();
        }
        RewardBackupLoader.reportClick(adRecord);
    }

    @Override
    public final void onAdHidden(MaxAd ad) {
        Log.i("UAD_LOG", " onMaxRewardedDismissed " + slot.getUnitId());
        // Only completion and close go to the interaction listener here; the reward goes out
        // through onUserRewarded instead.
        if (MaxAdHelper.adCache.get(slot.getUnitId()) != null && MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener() != null) {
            MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener().onVideoComplete();
            MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener().onAdClose();
        }
        RewardBackupLoader.reportComplete(adRecord);
        RewardBackupLoader.reportClose(adRecord);
        // Exposure is the time since onAdDisplayed stored lastShownTime.
        RewardBackupLoader.reportExposure(adRecord, (System.currentTimeMillis() - lastShownTime));

        List<Long> slotIds = new ArrayList<>();
        slotIds.add(adRecord.getSlotId());
        // Passes this slot's id alone to AdManager.preLoadWfVideoAd, with 500 as its first
        // argument, after every close.
        AdManager.get().preLoadWfVideoAd(500L, slotIds);
    }

    /**
     * Video start and completion events are left empty here; completion is reported on close
     * instead.
     */
    @Override
    public final void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public final void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public final void onUserRewarded(MaxAd ad, final MaxReward reward) {
        if (MaxAdHelper.adCache.get(slot.getUnitId()) != null && MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener() != null) {
            MaxAdHelper.adCache.get(slot.getUnitId()).getAdInteractionListener().onRewardVerify(true, 0, "");
        }
        RewardBackupLoader.reportReward(MaxAdHelper.adCache.get(slot.getUnitId()).getAdInfo());
    }
}

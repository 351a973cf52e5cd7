/*
 * Receives AdColony load and playback events for one rewarded-video or interstitial request and
 * turns them into Union SDK callbacks and reports. AdColonyRewardManager.loadRewardVideo builds
 * one instance per request. Its callbacks share the manager's static currentAd, lastShowTime and
 * ignoreNextFill fields: a fill stores the wrapped ad in currentAd, and later open, click and
 * close events read it back. A no-fill goes to the fallback's backup loader when it has one;
 * otherwise the listener gets an error.
 */
package com.ixnovio.union.sdk.adapter;

import android.util.Log;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.reward.AdFallback;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.adx.AdData;
import com.ixnovio.union.sdk.adx.AdColonyRewardAd;

import java.util.ArrayList;
import java.util.List;

final class AdColonyLoadListener extends AdColonyInterstitialListener {

    private AdData adData;
    private AdFallback callback;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    private AdColonyZone zone;
    /**
     * True for a preload request; such a fill is accepted even after a timeout and is not reported
     * as a drop.
     */
    private boolean preload;

    AdColonyLoadListener(AdData adData, AdFallback callback, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdColonyZone zone, boolean preload) {
        this.adData = adData;
        this.callback = callback;
        this.listener = listener;
        this.zone = zone;
        this.preload = preload;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        // ignoreNextFill is set by the fallback timeout. A late fill for a normal request is
        // dropped here and the flag stays set, while a preload fill clears the flag and goes on.
        if (AdColonyRewardManager.ignoreNextFill && !preload) {
            return;
        }
        AdColonyRewardManager.ignoreNextFill = false;
        if (callback != null) {
            // Stops the fallback timer so that it does not also fire after this fill.
            callback.cancelTimeout();
        }
        if (ad == null) {
            return;
        }

        // Set at fill time and set again in onOpened; onClosed subtracts it to get the exposure
        // duration.
        AdColonyRewardManager.lastShowTime = System.currentTimeMillis();

        // Replaces any earlier shared ad, so open, click and close events act on the most recent
        // fill.
        AdColonyRewardManager.currentAd = new AdColonyRewardAd(ad, adData);

        RewardBackupLoader.reportFill(adData);
        // A non-preload fill is reported both as a fill and as a drop; a preload fill is reported
        // only as a fill.
        if (!preload) {
            RewardBackupLoader.reportDrop(adData);
        }
        Log.i("UAD_LOG", ad.getZoneID() + " adColony onRewardedVideoAdLoadSuccess___ ");
        if (listener != null) {
            listener.onLoad(AdColonyRewardManager.currentAd);
        }
    }

    @Override
    public void onRequestNotFilled(final AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        Log.i("UAD_LOG", "adColony onRequestNotFilled " + zone.getZoneID());
        // The no-fill is reported before the timeout check, so it is reported even when the
        // timeout has already fired.
        RewardBackupLoader.reportErrorWithPayload(adData.getSlotId(), "adc", 60007, "onRequestNotFilled", "");
        // After a timeout this clears the flag and skips both the backup and the error callback.
        if (AdColonyRewardManager.ignoreNextFill) {
            AdColonyRewardManager.ignoreNextFill = false;
            return;
        }
        if (callback != null) {
            callback.cancelTimeout();
        }

        // A backup is tried first; the listener gets the error only if there is no fallback or the
        // fallback reports no backup.
        if (callback != null && !callback.hasNoBackup()) {
            callback.loadBackup("adc");
        } else {
            if (listener != null) {
                listener.onError(60007, "onRequestNotFilled");
            }
        }
    }

    @Override
    public void onExpiring(AdColonyInterstitial ad) {
        super.onExpiring(ad);
    }

    @Override
    public void onClicked(AdColonyInterstitial ad) {
        super.onClicked(ad);
        // Click, open and close events are ignored until a fill has set the shared ad.
        if (AdColonyRewardManager.currentAd == null) {
            return;
        }
        RewardBackupLoader.reportClick(AdColonyRewardManager.currentAd.getAdInfo());
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        super.onOpened(ad);
        if (callback != null) {
            callback.cancelTimeout();
        }

        if (AdColonyRewardManager.currentAd == null) {
            return;
        }

        // Restarts the clock when the ad is shown, so the exposure reported on close measures
        // viewing time; e.g. opened at 10000 ms and closed at 40000 ms reports 30000.
        AdColonyRewardManager.lastShowTime = System.currentTimeMillis();
        if (AdColonyRewardManager.currentAd.getAdInteractionListener() != null) {
            AdColonyRewardManager.currentAd.getAdInteractionListener().onAdShow();
        }
        adData.setCacheTime(AdColonyRewardManager.currentAd.getCacheTime());
        RewardBackupLoader.reportImpress(AdColonyRewardManager.currentAd.getAdInfo());

        Log.i("UAD_LOG", "adColony onOpened " + this.zone.getZoneID() + " ");
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        super.onClosed(ad);
        if (AdColonyRewardManager.currentAd == null) {
            return;
        }
        if (AdColonyRewardManager.currentAd.getAdInteractionListener() != null) {
            // On each close the interaction listener gets reward, completion and close in that
            // order, the reward always with the arguments true, 0 and "0".
            AdColonyRewardManager.currentAd.getAdInteractionListener().onRewardVerify(true, 0, "0");
            AdColonyRewardManager.currentAd.getAdInteractionListener().onVideoComplete();
            AdColonyRewardManager.currentAd.getAdInteractionListener().onAdClose();
        }
        RewardBackupLoader.reportReward(AdColonyRewardManager.currentAd.getAdInfo());

        RewardBackupLoader.reportComplete(AdColonyRewardManager.currentAd.getAdInfo());
        RewardBackupLoader.reportClose(AdColonyRewardManager.currentAd.getAdInfo());
        RewardBackupLoader.reportExposure(AdColonyRewardManager.currentAd.getAdInfo(), System.currentTimeMillis() - AdColonyRewardManager.lastShowTime);
        // After the reports, the closed ad's slot id is passed in a one-element list to
        // AdManager.preLoadWfVideoAd, with 0 as its first argument.
        List<Long> slotIds = new ArrayList<>();
        slotIds.add(AdColonyRewardManager.currentAd.getAdInfo().getSlotId());
        AdManager.get().preLoadWfVideoAd(0l, slotIds);
    }

    @Override
    public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
        super.onIAPEvent(ad, product_id, engagement_type);
    }

    @Override
    public void onLeftApplication(AdColonyInterstitial ad) {
        super.onLeftApplication(ad);
    }
}

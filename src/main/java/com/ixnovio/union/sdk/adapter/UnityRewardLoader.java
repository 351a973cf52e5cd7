/*
 * Loads UnityAds rewarded videos for a union ad slot and shows them, relaying UnityAds load and
 * show events to the union listener, the ad's interaction listener and RewardBackupLoader
 * reporting calls. loadRewardVideo builds an AdData from the slot and reports the slot, then
 * either hands the request to the fallback when UnityAds is not initialized or calls UnityAds.load
 * and starts the fallback timeout. The timeout adds the request key to the static timedOut set,
 * and the load callbacks remove it to decide whether to drop a late result. showRewardVideo needs
 * an ad from a successful load, because it shows the placement id stored on that ad's AdData.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.util.Log;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.reward.AdFallback;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.adx.AdColonyRewardAd;
import com.ixnovio.union.sdk.adx.AdData;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * UnityAds rewarded video loader.
 */
public final class UnityRewardLoader {
    /**
     * Requests (unit id with the load-mode suffix) whose fallback timeout has fired.
     */
    private static final Set<String> timedOut = new HashSet<>();
    /**
     * Shared by all shows: set in onUnityAdsShowStart and read in onUnityAdsShowComplete to
     * compute the exposure time.
     */
    private static long lastShowTime;

    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdFallback callback, String origin, String payload, boolean preload) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求UnityAds激励视频广告错误");
            }
            // slot is null on this path, so 0 is reported. The code is 60001 when UnityAds is
            // initialized and 60006 when it is not.
            RewardBackupLoader.reportErrorWithPayload(slot == null ? 0 : slot.getSlotId(), "ut", UnityAds.isInitialized() ? 60001 : 60006,  "", payload);
            Log.e("UAD_LOG", "请求UnityAds激励视频广告错误 60001");
            return;
        }

        // Reported before the init check, so the slot is counted even when the request goes to the
        // backup.
        RewardBackupLoader.reportRealSlot(slot, "ut", payload);

        String unitId = slot.getUnitId();

        AdData adData = new AdData(slot.getSlotId(), unitId);
        adData.setOrigin(origin);
        adData.setAppId(slot.getAppId());
        adData.setSource("ut");
        adData.force = slot.isForce();
        adData.payload = payload;
        adData.setCpm(slot.getCpm());
        adData.setWfSwitch(slot.getWf_switch());
        adData.setWfSort(slot.getWf_sort());
        adData.setValidTime(slot.getValid_time());

        // With a backup available, 60006 is reported and the backup is loaded; otherwise the
        // listener gets 60001.
        if (!UnityAds.isInitialized()) {
            if (callback != null && !callback.hasNoBackup()) {
                Log.i("UAD_LOG", " UnityAds 初始化失败;进行补余 ");
                RewardBackupLoader.reportWfError(slot, "ut", 60006, "UnityAds not init");
                callback.loadBackup("ut");
            } else {
                if (listener != null) {
                    listener.onError(60001, "请求UnityAds激励视频广告错误");
                }
            }
            return;
        }

        // The unit id is suffixed with the load mode, for example "unit" becomes "unit_1" when
        // preload is true and "unit_0" when it is false.
        String requestKey = unitId + (preload ? "_1" : "_0");
        // Created before the request so that the fill callback can stamp its create time and hand
        // this same object to onLoad.
        final UnionRewardVideoAd rewardAd = new AdColonyRewardAd(adData, "ut");
        UnityAds.load(unitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Like Vungle: after the timeout a live request drops the late fill, a preload keeps it.
                if (timedOut.remove(requestKey) && !preload) {
                    return;
                }
                if (callback != null) {
                    callback.cancelTimeout();
                }
                // Stored so that showRewardVideo can show this placement later.
                adData.setPlacementId(placementId);
                rewardAd.setCreateTime(System.currentTimeMillis());
                RewardBackupLoader.reportFill(adData);
                if (!preload) {
                    RewardBackupLoader.reportShow(adData);
                }
                if (listener != null) {
                    listener.onLoad(rewardAd);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // A failure after the timeout is ignored for both preload and live requests; the
                // timeout callback has already reported a 60007 wf error.
                if (timedOut.remove(requestKey)) {
                    return;
                }
                if (callback != null) {
                    callback.cancelTimeout();
                }
                Log.d("UAD_LOG", placementId + " UnityAds failed to load " + error + " " + message);
                RewardBackupLoader.reportError(slot.getSlotId(), "ut", 60007, placementId + " unity " + message);
                // With a backup available, a wf error is reported as well before the backup is
                // loaded.
                if (callback != null && !callback.hasNoBackup()) {
                    RewardBackupLoader.reportWfError(slot, "ut", 60007, message);
                    callback.loadBackup("ut");
                } else if (listener != null) {
                    listener.onError(60007, "请求UnityAds激励视频广告失败 " + message);
                }
            }
        });
        if (callback != null) {
            callback.startTimeout("ut", new AdFallback.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    // A set rather than a single flag, so requests for different units or load
                    // modes are marked independently.
                    timedOut.add(requestKey);
                    RewardBackupLoader.reportWfError(slot, "ut", 60007, "UnityAds timeout");
                }
            });
        }
    }

    public static void showRewardVideo(Activity activity, final UnionRewardVideoAd ad) {
        final AdData adData = ad.getAdInfo();
        UnityAds.show(activity, adData.getPlacementId(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // A show failure calls onVideoError but not onAdClose, and sends no close or
                // exposure report.
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onVideoError();
                }
                RewardBackupLoader.reportErrorWithPayload(adData.getSlotId(), "ut", 60007, error + " " + message, "");
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                // Exposure is measured from here, not from the fill.
                lastShowTime = System.currentTimeMillis();
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onAdShow();
                }
                adData.setCacheTime(ad.getCacheTime());
                RewardBackupLoader.reportImpress(adData);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onAdVideoBarClick();
                }
                RewardBackupLoader.reportClick(adData);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Only COMPLETED counts as watched; any other state gives onRewardVerify(false)
                // and onSkippedVideo, and skips the reward and complete reports.
                boolean completed = state == UnityAds.UnityAdsShowCompletionState.COMPLETED;
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onRewardVerify(completed, 0, "0");
                    if (completed) {
                        ad.getAdInteractionListener().onVideoComplete();
                    } else {
                        ad.getAdInteractionListener().onSkippedVideo();
                    }
                    ad.getAdInteractionListener().onAdClose();
                }
                if (completed) {
                    RewardBackupLoader.reportReward(adData);
                    RewardBackupLoader.reportComplete(adData);
                }
                // Close and exposure are reported whether or not the video completed. For example,
                // a start at 5000 ms and a completion at 35000 ms report 30000 ms.
                RewardBackupLoader.reportClose(adData);
                RewardBackupLoader.reportExposure(adData, System.currentTimeMillis() - lastShowTime);
                // Starts preloading the next video for the same slot as soon as this one finishes.
                AdManager.get().preLoadWfVideoAd(0L, Collections.singletonList(adData.getSlotId()));
            }
        });
    }
}

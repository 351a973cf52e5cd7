/*
 * Loads IronSource demand-only ads for a union ad slot and turns their events into the union
 * reward-video interfaces. initialize starts the SDK in demand-only mode for both rewarded video
 * and interstitials. loadAd builds an ad record from the slot and branches on the slot's cpm
 * level: 6 takes the interstitial path and 2 takes the rewarded-video path. Each path keeps one
 * callback per unit id and preload mode in the manager's maps. It points that callback's listener,
 * fallback and ad at the current request, registers it with the SDK, starts the load and arms a
 * timeout on the fallback. The callbacks pass SDK events on to RewardBackupLoader reports, to the
 * request's listener and to the ad's interaction listener, and on a load failure they ask the
 * fallback for a backup load.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adx.AdColonyRewardAd;
import com.ixnovio.union.sdk.adx.AdData;
import com.ixnovio.union.sdk.callback.InterstitialAdCallback;
import com.ixnovio.union.sdk.callback.RewardVideoAdCallback;
import com.ixnovio.union.sdk.reward.AdFallback;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state and static methods, so both fields below are shared by every request and
 * every cached callback in the process.
 */
public final class IronSourceAdLoader {
    /**
     * Set only after initISDemandOnly returns without throwing, so a failed attempt leaves it
     * false and the next call with a non-empty uid tries again. loadAd also reads it to pick code
     * 60006 instead of 60001 when it reports a null slot.
     */
    private static boolean initialized = false;

    /**
     * Wall-clock time of the latest open of any IronSource ad, written by both callback kinds. On
     * close, the exposure reported is now minus this value, so it runs from the most recent open
     * and not from the open of the ad that is closing.
     */
    private static long lastShowTime;

    /**
     * Does nothing for a null or empty uid, or once an earlier call has succeeded. Both ad units
     * are started here because loadAd can use either one, depending on the slot's cpm level.
     */
    public static void initialize(Activity context, String uid) {
        if (!TextUtils.isEmpty(uid) && !initialized) {
            try {
                Log.d("UAD_LOG", "IronSource initialize " + uid);

                //ISDemandOnly 集成模式
                IronSource.initISDemandOnly(context, uid, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);

                initialized = true;
                Log.d("UAD_LOG", "IronSource初始化成功");
            } catch (Exception e) {
                Log.d("UAD_LOG", "IronSource初始化失败：" + e.getMessage());
            }
        }
    }
    /**
     * isPreload marks warm-up loads. It picks the cache-key suffix, skips the show report, and
     * lets the waterfall config override cpm and sort when the ad arrives. For any cpm level other
     * than 6 or 2, the method returns after reportRealSlot without loading anything and without
     * calling loadListener.
     */
    public static void loadAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener loadListener,
                              final AdFallback adFallback, String origin, final String payload, final boolean isPreload) {
        // A null slot gets error 60001 on the listener and an error report with slot id 0. The
        // reported code becomes 60006 when the SDK never initialized successfully.
        if (slot == null  ) {
            if (loadListener != null) {
                loadListener.onError(60001, "请求IronSource激励视频广告错误");
            }
            RewardBackupLoader.reportErrorWithPayload(slot == null ? 0 : slot.getSlotId(), "is", !initialized ? 60006 : 60001, "", payload);
            Log.e("UAD_LOG", "请求IronSource激励视频广告错误 60001");
            return;
        }

        // The slot's unit id also serves as the IronSource instance id for the ready checks, the
        // loads and the cache keys below.
        String nowWaterList = slot.getUnitId();
        AdData adInfo = new AdData(slot.getSlotId(), nowWaterList);
        adInfo.setOrigin(origin);
        adInfo.setAppId(slot.getAppId());
        adInfo.setSource("is");
        adInfo.force = slot.isForce();
        adInfo.payload = payload;
        adInfo.setCpm(slot.getCpm());
        adInfo.setWfSwitch(slot.getWf_switch());
        adInfo.setWfSort(slot.getWf_sort());
        adInfo.setValidTime(slot.getValid_time());
        // Reported before the cpm branch, so it is sent even for levels that load nothing.
        RewardBackupLoader.reportRealSlot(slot, "is", payload);
        // The level is looked up by slot id. Only the values 6 and 2 lead to a load below.
        int cpmLevel = RewardBackupLoader.getCpmLevel(slot.getSlotId());
        // A new wrapper is made on every call. The cached callback is pointed at it below, so
        // events after this load are reported against this call's record.
        final UnionRewardVideoAd rewardAd = new AdColonyRewardAd(adInfo, "is");
        Log.d("UAD_LOG", slot.getSlotId() + " " + cpmLevel + "  IronSource load " + nowWaterList);
        // Cache-key suffix for preload requests. Normal requests use _0, so one unit can hold a
        // normal callback and a preload callback at the same time.
        String isWarmup = "_1";
        if (6 == cpmLevel) {

            // When an interstitial is already loaded for this unit, the request is answered at
            // once, with no new load and no timeout. If loadListener is null, nothing at all is
            // reported on this branch.
            if (IronSource.isISDemandOnlyInterstitialReady(nowWaterList)) {
                Log.e("UAD_LOG", nowWaterList + "  IronSource I already! ");
                if (loadListener != null) {
                    adInfo.setPlacementId(nowWaterList);
                    RewardBackupLoader.reportFill(adInfo);
                    // A preload reports fill only, and the show report waits for a real request.
                    if (!isPreload) {
                        RewardBackupLoader.reportShow(adInfo);
                    }
                    loadListener.onLoad(rewardAd);
                }

            } else {
                // 按是否预加载区分监听缓存的 key
                String cacheKey =  nowWaterList+  (!isPreload ? "_0" : isWarmup);

                // For unit "u1", a normal request gets key "u1_0" and a preload gets "u1_1".
                // Because the suffix follows isPreload, the preload flag a cached callback
                // captured always matches the requests that reuse it. Reuse swaps in this
                // request's listener, fallback and ad, so any events still pending from an earlier
                // request on the key now reach this request's listener.
                if (AdColonyRewardManager.getInstance().getInterstitialListeners().containsKey(cacheKey)) {
                    Log.e("UAD_LOG", "已经存在IS监听 unitid=" + cacheKey);

                    AdColonyRewardManager.getInstance().getInterstitialListener(cacheKey).setListener(loadListener);
                    AdColonyRewardManager.getInstance().getInterstitialListener(cacheKey).setFallback(adFallback);

                    AdColonyRewardManager.getInstance().getInterstitialListener(cacheKey).setAd(rewardAd);
                    // Registered again because a load for another key may have set a different
                    // interstitial listener since this callback was last set.
                    IronSource.setISDemandOnlyInterstitialListener(AdColonyRewardManager.getInstance().getInterstitialListeners().get(cacheKey));
                } else {

                    Log.e("UAD_LOG", "新增IS监听 unitid=" + cacheKey);

                    // This callback stays cached under its key for later requests. Its setters are
                    // called again on every request, and close clears its fallback and listener.
                    final InterstitialAdCallback callback= new InterstitialAdCallback() {
                        private boolean preload = isPreload;
                        private AdFallback fallback;
                        private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
                        private UnionRewardVideoAd ad;
                        // Set by the timeout. After that, a load failure only clears the flag, and
                        // a late ready event is dropped unless this is a preload callback.
                        private boolean released;

                        @Override
                        public void release() {
                            this.released = true;
                        }

                        @Override
                        public AdFallback getFallback() {
                            return fallback;
                        }

                        @Override
                        public void onInterstitialAdReady(String instanceId) {
                            // A timed-out normal request is not answered late. A preload result is
                            // still recorded and passed to a listener if one is attached.
                            if (released && !preload) {
                                return;
                            }

                            // Without an ad record there is nothing to report, so each event
                            // handler stops here.
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            // 预加载时用瀑布流配置更新广告信息
                            if (preload) {
                                // Preload results take cpm and sort from the waterfall
                                // entry for this instance id.
                                if (AdTool.getAdTool().getAdxManager().getWfSoByUnitId(instanceId) != null) {
                                    ad.getAdInfo().setCpm(Double.parseDouble(AdTool.getAdTool().getAdxManager().getWfSoByUnitId(instanceId).getCpm()));
                                    ad.getAdInfo().setWfSort(AdTool.getAdTool().getAdxManager().getWfSoByUnitId(instanceId).getWfSort() + "");
                                }
                            }
                            Log.i("UAD_LOG", "slot_id="+ad.getAdInfo().getSlotId()+" unitId="+instanceId+" is onInterstitialAdReady__ " );
                            // Cleared after a delivered result, so a later load failure on this
                            // key is handled instead of being swallowed as a timed-out one.
                            this.released = false;
                            if (fallback != null) {
                                fallback.cancelTimeout();
                            }
                            // Placement id and unit id both take the instance id that the SDK
                            // reports.
                            ad.getAdInfo().setPlacementId(instanceId);
                            ad.getAdInfo().setUnitId(instanceId);
                            ad.setCreateTime(System.currentTimeMillis());
                            RewardBackupLoader.reportFill(ad.getAdInfo());
                            if (!preload) {
                                RewardBackupLoader.reportShow(ad.getAdInfo());
                            }
                            // The fill and show reports above are sent even when no listener is
                            // attached, for example after a close has cleared it.
                            if (listener != null) {
                                listener.onLoad(ad);
                            }
                            Log.i("UAD_LOG", "is onInterstitialAdReady___ " + instanceId + " " );
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
                            Log.i("UAD_LOG", "is onInterstitialAdLoadFailed___ " + instanceId + " " + error + released);

                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            // A failure after the timeout fired is swallowed once, since the
                            // timeout has already reported the waterfall error. The flag is then
                            // reset for the next request.
                            if (this.released) {
                                this.released = false;
                                return;
                            }

                            if (this.fallback != null) {
                                this.fallback.cancelTimeout();
                            }
                            // When a backup exists, the failure becomes a waterfall error report
                            // and a backup load under source "is". The listener's onError is used
                            // only when there is no fallback or the fallback has no backup.
                            if (this.fallback != null && !this.fallback.hasNoBackup()) {
                                RewardBackupLoader.reportWfError(slot, "is", 60007,error.getErrorMessage());
                                this.fallback.loadBackup("is");
                            } else if (this.listener != null) {
                                listener.onError(60007, error == null ? "onInterstitialAdLoadFailed" : error.getErrorMessage());
                            }
                            // The error report goes out in both branches, with an empty payload.
                            RewardBackupLoader.reportErrorWithPayload(ad.getAdInfo().getSlotId(), "is", 60007, error.getErrorMessage(), "");
                        }


                        @Override
                        public void onInterstitialAdOpened(String instanceId) {
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            // Stamps the shared open time that the close handler's exposure report
                            // reads.
                            lastShowTime = System.currentTimeMillis();
                            // The cache time is copied into the record before the impression
                            // report reads it.
                            ad.getAdInfo().setCacheTime(ad.getCacheTime());
                            RewardBackupLoader.reportImpress(ad.getAdInfo());
                            if (ad.getAdInteractionListener() != null) {
                                ad.getAdInteractionListener().onAdShow();
                            }
                            Log.i("UAD_LOG", "is onInterstitialAdOpened___ " + instanceId + " " );
                        }

                        @Override
                        public void onInterstitialAdClosed(String instanceId) {
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            // Detaching fallback and listener keeps later events on this cached
                            // instance from reaching the finished request. From here, getFallback
                            // returns null until the next loadAd on this key sets one.
                            fallback = null;
                            listener = null;
                            Log.i("UAD_LOG", "is onInterstitialAdClosed___ " + instanceId + " " );

                            if (ad.getAdInteractionListener() != null) {
                                // An interstitial has no reward event, so a close always passes
                                // true as the verify result.
                                ad.getAdInteractionListener().onRewardVerify(true,0,"0");
                                ad.getAdInteractionListener().onVideoComplete();
                                ad.getAdInteractionListener().onAdClose();
                            }
                            // Reward, complete, close and exposure are all reported on every
                            // close, whether or not an interaction listener is attached.
                            RewardBackupLoader.reportReward(ad.getAdInfo());
                            RewardBackupLoader.reportComplete(ad.getAdInfo());
                            RewardBackupLoader.reportClose(ad.getAdInfo());
                            RewardBackupLoader.reportExposure(ad.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                            List<Long> cache = new ArrayList();
                            cache.add(Long.valueOf(ad.getAdInfo().getSlotId()));

                            // Requests a waterfall video preload for this slot id alone.
                            AdManager.get().preLoadWfVideoAd(0,cache);

                        }

                        @Override
                        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
                            Log.i("UAD_LOG", "is onInterstitialAdShowFailed___ " + instanceId + " " );
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            if (ad.getAdInteractionListener() != null) {
                                // A show failure reaches only the interaction listener and an
                                // error report. The load listener and the fallback are left alone.
                                ad.getAdInteractionListener().onVideoError();
                            }
                            RewardBackupLoader.reportErrorWithPayload(ad.getAdInfo().getSlotId(), "is", 60007, error.getErrorMessage(), "");

                        }

                        @Override
                        public void onInterstitialAdClicked(String instanceId) {
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            if (ad.getAdInteractionListener() != null) {
                                ad.getAdInteractionListener().onAdVideoBarClick();
                            }
                            // Clicks are reported even with no interaction listener attached.
                            RewardBackupLoader.reportClick(ad.getAdInfo());
                        }

                        @Override
                        public void setFallback(AdFallback adFallback) {
                            fallback = adFallback;
                        }

                        @Override
                        public void setAd(UnionRewardVideoAd rewardVideoAd) {
                            ad = rewardVideoAd;
                        }

                        @Override
                        public void setListener(UnionRewardVideoAd.UnionRewardVideoAdListener adListener) {
                            listener = adListener;
                        }

                    };
                    AdColonyRewardManager.getInstance().putInterstitialListener(cacheKey, callback);
                    callback.setFallback(adFallback);
                    callback.setListener(loadListener);
                    callback.setAd(rewardAd);
                    AdColonyRewardManager.getInstance().putInterstitialListener(cacheKey, callback);
                    // Registered after its fields are set and before the load, so this load's
                    // ready or failure event finds the listener, fallback and ad in place.
                    IronSource.setISDemandOnlyInterstitialListener(callback);
                }

                Log.d("UAD_LOG",nowWaterList + "  IronSource loadISDemandOnlyInterstitial! " );

                // The result arrives through whichever interstitial listener is registered at that
                // time.
                IronSource.loadISDemandOnlyInterstitial(nowWaterList);

                // The timeout runs on the fallback returned by getFallback, so adFallback must not
                // be null here. After a close it returns null until a new request sets it again.
                AdColonyRewardManager.getInstance().getInterstitialListener(cacheKey).getFallback().startTimeout("is", new AdFallback.TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        // The callback is looked up again when the timeout fires. release makes it
                        // ignore this load's late failure, and also a late ready event unless it
                        // is a preload. This timeout callback calls neither loadListener nor
                        // loadBackup.
                        if (AdColonyRewardManager.getInstance().getInterstitialListener(cacheKey) != null) {
                            AdColonyRewardManager.getInstance().getInterstitialListener(cacheKey).release();
                        }
                        RewardBackupLoader.reportWfError(slot, "is", 60007, "IronSource timeout");
                    }
                });


            }

            // The interstitial path returns here and never continues into the rewarded path.
            return;
        }
        // Rewarded-video path, taken for cpm level 2.
        if (2 ==cpmLevel ){

            // Uses the same key scheme as the interstitial path, but over the separate rewarded
            // listener map, so an interstitial callback and a rewarded callback can hold the same
            // key.
            final String cacheKey = nowWaterList  + (!isPreload ? "_0" : isWarmup);


            // An available video is loaded like any other, so this request's listener, fallback
            // and ad are attached to the callback cached under this key in either case.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(nowWaterList)) {
                Log.e("UAD_LOG", nowWaterList + "  IronSource R already! ");
            }
                if (AdColonyRewardManager.getInstance().getRewardedListeners().containsKey(cacheKey)) {
                    AdColonyRewardManager.getInstance().getRewardedListener(cacheKey).setFallback(adFallback);
                    AdColonyRewardManager.getInstance().getRewardedListener(cacheKey).setListener(loadListener);

                    AdColonyRewardManager.getInstance().getRewardedListener(cacheKey).setAd(rewardAd);

                    // Registered again for the same reason as with interstitials: another key's
                    // load may have replaced the SDK's rewarded listener.
                    IronSource.setISDemandOnlyRewardedVideoListener(AdColonyRewardManager.getInstance().getRewardedListeners().get(cacheKey));
                } else {
                    // Mirrors the interstitial callback, but success is delivered only to an
                    // attached listener, and the reward verify follows the SDK's rewarded event.
                    RewardVideoAdCallback callback= new RewardVideoAdCallback() {
                        // Set by the rewarded event and passed to onRewardVerify on close. Each
                        // open clears it, so a later show through the same cached instance is
                        // not verified by an earlier show's reward.
                        private boolean rewarded;

                        private boolean preload = isPreload;
                        private AdFallback fallback;
                        private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
                        private UnionRewardVideoAd ad;
                        // Same timeout flag as in the interstitial callback: set by the timeout,
                        // cleared by a delivered result or a swallowed failure.
                        private boolean released;

                        @Override
                        public void release() {
                            this.released = true;
                        }

                        @Override
                        public AdFallback getFallback() {
                            return fallback;
                        }

                        @Override
                        public void onRewardedVideoAdLoadSuccess(String instanceId) {
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            Log.i("UAD_LOG", "slot_id="+ad.getAdInfo().getSlotId()+" unitId="+instanceId+" is onRewardedVideoAdLoadSuccess___ " );
                            // Same rule as for interstitials: a timed-out normal request is
                            // dropped, and a preload result is still used.
                            if (released && !preload) {
                                return;
                            }
                            this.released = false;
                            if (fallback != null) {
                                fallback.cancelTimeout();
                            }
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            // 预加载时用瀑布流配置更新广告信息
                            if (preload) {
                                if (AdTool.getAdTool().getAdxManager().getWfSoByUnitId(instanceId) != null) {
                                    ad.getAdInfo().setCpm(Double.parseDouble(AdTool.getAdTool().getAdxManager().getWfSoByUnitId(instanceId).getCpm()));
                                    ad.getAdInfo().setWfSort(AdTool.getAdTool().getAdxManager().getWfSoByUnitId(instanceId).getWfSort() + "");
                                }
                            }
                            // Ids, create time, and the fill and show reports are set only when a
                            // listener is attached. After a close has cleared it, a later success
                            // is dropped without a fill report, unlike in the interstitial
                            // callback.
                            if (this.listener != null) {
                                ad.getAdInfo().setPlacementId(instanceId);
                                ad.getAdInfo().setUnitId(instanceId);
                                ad.setCreateTime(System.currentTimeMillis());
                                RewardBackupLoader.reportFill(ad.getAdInfo());
                                if (!preload) {
                                    RewardBackupLoader.reportShow(ad.getAdInfo());
                                }
                                listener.onLoad(ad);
                            }
                        }

                        @Override
                        public void onRewardedVideoAdOpened(String instanceId) {
                            Log.i("UAD_LOG", "is onRewardedVideoAdOpened__ " + instanceId + " " );
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            // Stamps the shared open time that the close handler reads for
                            // exposure.
                            lastShowTime = System.currentTimeMillis();
                            this.rewarded = false;
                            if (ad.getAdInteractionListener() != null) {
                                ad.getAdInteractionListener().onAdShow();
                            }
                            ad.getAdInfo().setCacheTime(ad.getCacheTime());
                            RewardBackupLoader.reportImpress(ad.getAdInfo());
                        }

                        @Override
                        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
                            Log.i("UAD_LOG", "is onRewardedVideoAdLoadFailed___ " + instanceId + " " + error);
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            // A failure that arrives after the timeout is swallowed once, and the
                            // flag is reset.
                            if (this.released) {
                                this.released = false;
                                return;
                            }
                            if (this.fallback != null) {
                                this.fallback.cancelTimeout();
                            }
                            // The backup load is preferred over the listener's onError, as on the
                            // interstitial path, and the error report below is sent in both cases.
                            if (this.fallback != null && !this.fallback.hasNoBackup()) {
                                RewardBackupLoader.reportWfError(slot, "is", 60007,error.getErrorMessage());
                                this.fallback.loadBackup("is");
                            } else if (this.listener != null) {
                                listener.onError(60007, error == null ? "onInterstitialAdLoadFailed" : error.getErrorMessage());
                            }
                            RewardBackupLoader.reportErrorWithPayload(ad.getAdInfo().getSlotId(), "is", 60007, error.getErrorMessage(), "");

                        }

                        @Override
                        public void onRewardedVideoAdClosed(String instanceId) {
                            Log.i("UAD_LOG", "is onRewardedVideoAdClosed__ " + instanceId + " " );
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            // Detaches the finished request, so getFallback returns null until the
                            // next loadAd on this key.
                            this.fallback = null;
                            this.listener = null;

                            if (ad.getAdInteractionListener() != null) {
                                // Unlike on the interstitial path, the verify result is the
                                // rewarded flag, so closing before the reward event passes false.
                                ad.getAdInteractionListener().onRewardVerify(this.rewarded,0,"0");
                                ad.getAdInteractionListener().onVideoComplete();
                                ad.getAdInteractionListener().onAdClose();
                            }
                            // These four reports are sent on every close, even when the reward
                            // flag is false.
                            RewardBackupLoader.reportReward(ad.getAdInfo());
                            RewardBackupLoader.reportComplete(ad.getAdInfo());
                            RewardBackupLoader.reportClose(ad.getAdInfo());
                            RewardBackupLoader.reportExposure(ad.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                            List<Long> cache = new ArrayList();
                            cache.add(Long.valueOf(ad.getAdInfo().getSlotId()));

                            // Requests a waterfall video preload for this slot id alone, as the
                            // interstitial close does.
                            AdManager.get().preLoadWfVideoAd(0,cache);

                        }

                        @Override
                        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            if (ad.getAdInteractionListener() != null) {
                                // A show failure leaves the load listener and the fallback
                                // untouched.
                                ad.getAdInteractionListener().onVideoError();
                            }
                            RewardBackupLoader.reportErrorWithPayload(ad.getAdInfo().getSlotId(), "is", 60007, error.getErrorMessage(), "");
                        }

                        @Override
                        public void onRewardedVideoAdClicked(String instanceId) {
                            if (ad.getAdInfo() == null) {
                                return;
                            }
                            if (ad.getAdInteractionListener() != null) {
                                ad.getAdInteractionListener().onAdVideoBarClick();
                            }
                            RewardBackupLoader.reportClick(ad.getAdInfo());
                        }

                        @Override
                        public void onRewardedVideoAdRewarded(String unitId) {
                            // The reported unit id is not checked. The flag is set on this
                            // callback, the one registered when the event arrives.
                            rewarded = true;
                        }

                        @Override
                        public void setFallback(AdFallback adFallback) {
                            fallback = adFallback;
                        }

                        @Override
                        public void setAd(UnionRewardVideoAd rewardVideoAd) {
                            ad = rewardVideoAd;
                        }

                        @Override
                        public void setListener(UnionRewardVideoAd.UnionRewardVideoAdListener adListener) {
                            this.listener = adListener;
                        }
                    };
                    // The fields are set before the callback is stored and registered, so the
                    // events from the load below find them in place.
                    callback.setFallback(adFallback);
                    callback.setAd(rewardAd);
                    callback.setListener(loadListener);
                    AdColonyRewardManager.getInstance().putRewardedListener(cacheKey,callback);

                    IronSource.setISDemandOnlyRewardedVideoListener(callback);
                }

            Log.d("UAD_LOG", nowWaterList + "  IronSource loadISDemandOnlyRewardedVideo! " );

            // The result arrives through whichever rewarded listener is registered at that time.
            IronSource.loadISDemandOnlyRewardedVideo(nowWaterList);

            // Same timeout rule as for interstitials. It runs on the fallback this request has just
            // attached to the callback cached under this key.
            AdColonyRewardManager.getInstance().getRewardedListener(cacheKey).getFallback().startTimeout("is", new AdFallback.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    // The callback is looked up again when the timeout fires. release makes it
                    // ignore a late failure, and a late success unless it is a preload. Only the
                    // waterfall error is reported here.
                    if (AdColonyRewardManager.getInstance().getRewardedListener(cacheKey) != null) {
                        AdColonyRewardManager.getInstance().getRewardedListener(cacheKey).release();
                    }
                    RewardBackupLoader.reportWfError(slot, "is", 60007, "IronSource timeout");
                }
            });

            // Returns after arming the timeout, and the method ends for the rewarded path.
            return;
        }

    }
}

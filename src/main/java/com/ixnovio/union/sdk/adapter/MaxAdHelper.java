/*
 * Starts the AppLovin SDK in MAX mode and loads one ad per call for a slot. It picks a MAX
 * interstitial when the slot's cpm level is 6 and a MAX rewarded ad otherwise. Each load builds an
 * AdData record and hands it, with the ad object, to MaxInterstitialListener or
 * MaxRewardedListener. Those listeners cache a wrapper in adCache and report each stage through
 * RewardBackupLoader.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.adx.AdData;

import java.util.HashMap;

public final class MaxAdHelper {
    /**
     * Failure count at which both listeners report error 60007 and their retry tasks stop
     * reloading; it is shared by both ad types.
     */
    static int maxRetryCount = 3;
    /**
     * Set to true only inside the initialization callback, so it stays false until AppLovin
     * reports that setup has finished.
     */
    private static boolean sdkInitialized = false;
    /**
     * Wrappers of loaded ads, keyed by ad unit id. A new load for the same unit id overwrites the
     * earlier entry, and every listener callback looks up its interaction listener here.
     */
    static HashMap<String, UnionRewardVideoAd> adCache = new HashMap<>();

    /**
     * Returns at once on an empty key, a null context or a finished initialization; any exception
     * during setup is logged, not thrown.
     */
    public static void initSdk(Context context, String key, boolean debug) {
        if (TextUtils.isEmpty(key) || sdkInitialized || context == null)
            return;
        try {
            Log.d("UAD_LOG", "Max appKey= " + key);
            AppLovinSdk sdk = AppLovinSdk.getInstance(key, new AppLovinSdkSettings(context), context);
            sdk.setMediationProvider("max");
            sdk.getSettings().setCreativeDebuggerEnabled(debug);
            AppLovinSdk.initializeSdk(context, configuration -> {
                sdkInitialized = true;
                Log.d("UAD_LOG", "AppLovinSdk Max初始化成功 sInit=" + sdkInitialized);
            });
        } catch (Exception e) {
            Log.d("UAD_LOG", "AppLovinSdk Max初始化失败：" + e.getMessage());
        }
    }

    public static void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, String payload, boolean preload) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求Max激励视频广告错误");
            }
            // The report's error code tells the two cases apart: 60006 while the SDK has not
            // finished initializing, 60001 after.
            RewardBackupLoader.reportErrorWithPayload(slot == null ? 0L : slot.getSlotId(), "mx", !sdkInitialized ? 60006 : 60001, "", payload);
            Log.e("UAD_LOG", "请求Max激励视频广告错误 60001");
            return;
        }
        AdData record = new AdData(slot.getSlotId(), slot.getUnitId());
        record.setAppId(slot.getAppId());
        record.setSource("mx");
        record.force = slot.isForce();
        record.payload = payload;
        record.setValidTime(slot.getValid_time());
        // The real slot is reported before the activity check, so it is counted even when the load
        // ends there.
        RewardBackupLoader.reportRealSlot(slot, "mx", payload);

        int cpmLevel = RewardBackupLoader.getCpmLevel(slot.getSlotId());

        record.setWfSwitch("1");
        // Both ad types need the current activity. Without one the load ends here with an error.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            if (listener != null) {
                listener.onError(60001, "请求Max激励视频广告错误");
            }
            return;
        }
        try {
            // Cpm level 6 picks the interstitial path; every other level picks the rewarded path.
            if (6 == cpmLevel) {
                //插屏视频
                Log.d("UAD_LOG", "MaxHelper loadInterstitialAdVideo");
                MaxInterstitialAd interstitialAd = new MaxInterstitialAd(slot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                interstitialAd.setListener(new MaxInterstitialListener(slot, record, interstitialAd, listener, preload));
                interstitialAd.loadAd();
            } else {
                //激励视频
                Log.d("UAD_LOG", "MaxHelper loadRewardedVideo");
                MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(slot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                rewardedAd.setListener(new MaxRewardedListener( slot, record, rewardedAd, listener, preload));
                rewardedAd.loadAd();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(60001, e.getMessage());
            }
        }
    }

    /**
     * The argument must be a MaxInterstitialAd or a MaxRewardedAd: any other type fails the cast
     * in the rewarded branch, and null throws when showAd is called on it.
     */
    public static void showAd(Object ad) {
        if (ad instanceof MaxInterstitialAd) {
            Log.d("UAD_LOG", "MaxHelper showMaxInterstitialAd");
            ((MaxInterstitialAd) ad).showAd();
        } else {
            Log.d("UAD_LOG", "MaxHelper showMaxRewardedAd");
            ((MaxRewardedAd) ad).showAd();
        }
    }

}

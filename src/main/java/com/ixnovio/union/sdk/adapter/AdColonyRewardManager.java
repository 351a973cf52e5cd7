/*
 * Configures AdColony once per process from an "appId&key" string and sends AdColony ad requests
 * for Union ad slots. loadRewardVideo copies the slot's settings into an AdData. It then picks a
 * request kind from the slot's CPM level and attaches a new AdColonyLoadListener that carries the
 * request's listener and fallback. The static currentAd, lastShowTime and ignoreNextFill fields
 * are state shared with that listener and with the timeout set here. Until init succeeds, each
 * load with a non-null slot goes to the fallback or fails. The singleton's two maps hold per-key
 * reward and interstitial callbacks.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.reward.AdFallback;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.callback.InterstitialAdCallback;
import com.ixnovio.union.sdk.callback.RewardVideoAdCallback;
import com.ixnovio.union.sdk.adx.AdData;

import java.util.HashMap;
import java.util.Map;

/**
 * AdColony rewarded video manager.
 */
public final class AdColonyRewardManager {

    /**
     * Set only after AdColony.configure returns without throwing; it blocks a second init and
     * gates loadRewardVideo.
     */
    private static boolean initialized;
    private static AdColonyRewardManager instance;
    /**
     * The part of the init string before the first '&', reused when configuring with a zone in
     * loadRewardVideo.
     */
    private static String appId;
    static UnionRewardVideoAd currentAd;
    static long lastShowTime;
    /**
     * Set by the fallback timeout and cleared by the load listener; while true, the next
     * non-preload fill or the next no-fill is skipped.
     */
    static boolean ignoreNextFill;

    private final Map<String, RewardVideoAdCallback> rewardedListeners = new HashMap<>();
    private final Map<String, InterstitialAdCallback> interstitialListeners = new HashMap<>();

    /**
     * Lazily creates one shared instance, which only holds the two callback maps.
     */
    public static AdColonyRewardManager getInstance() {
        if (instance == null) {
            instance = new AdColonyRewardManager();
        }
        return instance;
    }

    /**
     * Returns the map field itself, so callers can change the stored callbacks directly.
     */
    public Map<String, RewardVideoAdCallback> getRewardedListeners() {
        return rewardedListeners;
    }

    public void putRewardedListener(String key, RewardVideoAdCallback value) {
        rewardedListeners.put(key, value);
    }

    public RewardVideoAdCallback getRewardedListener(String key) {
        return rewardedListeners.get(key);
    }

    public Map<String, InterstitialAdCallback> getInterstitialListeners() {
        return interstitialListeners;
    }

    public void putInterstitialListener(String key, InterstitialAdCallback value) {
        interstitialListeners.put(key, value);
    }

    public InterstitialAdCallback getInterstitialListener(String key) {
        return interstitialListeners.get(key);
    }

    /**
     * An empty id or a call after a successful init does nothing.
     */
    public static void init(Activity context, String appid) {
        if (TextUtils.isEmpty(appid) || initialized) {
            return;
        }
        try {
            AdColonyAppOptions options = new AdColonyAppOptions().setKeepScreenOn(true);
            // "app123&k9" gives app id "app123" and key "k9"; with no '&', value[1] throws
            // ArrayIndexOutOfBoundsException, which the catch logs, leaving initialized false.
            String[] value = appid.split("&");
            Log.d("UAD_LOG", "AdColony appid= " + value[0]);
            appId = value[0];
            String key = value[1];
            Log.d("UAD_LOG", "AdColony initialize " + appid);
            AdColony.configure(context, options, appId, key);
            initialized = true;
            Log.d("UAD_LOG", "AdColony初始化成功 sInit=" + initialized);
        } catch (Exception e) {
            Log.d("UAD_LOG", "AdColony初始化失败：" + e.getMessage());
        }
    }

    /**
     * Requests an AdColony rewarded video or interstitial for the slot; when AdColony is not
     * initialized, the request is handed to the fallback.
     *
     * @param slot     ad slot request data
     * @param listener reward video ad loading callback
     * @param callback fallback
     */
    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdFallback callback, String origin, String payload, boolean preload) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求AdColony激励视频广告错误");
            }
            // A null slot is reported with slot id 0, using code 60006 before init and 60001
            // after.
            RewardBackupLoader.reportErrorWithPayload(slot == null ? 0 : slot.getSlotId(), "adc", !initialized ? 60006 : 60001, "", payload);
            Log.e("UAD_LOG", "请求AdColony激励视频广告错误 60001");
            return;
        }

        // Reported before the init check, so each non-null request is recorded even when it is
        // routed to the fallback.
        RewardBackupLoader.reportRealSlot(slot, "adc", payload);

        String slotId = slot.getUnitId();

        // The AdData carries the slot's ids, pricing and waterfall settings into the load
        // listener's fill, open and error reports.
        AdData adData = new AdData(slot.getSlotId(), slotId);
        adData.setOrigin(origin);
        adData.setAppId(slot.getAppId());
        adData.setSource("adc");
        adData.force = slot.isForce();
        adData.payload = payload;
        adData.setCpm(slot.getCpm());
        adData.setWfSwitch(slot.getWf_switch());
        adData.setWfSort(slot.getWf_sort());
        adData.setValidTime(slot.getValid_time());

        // Without init no AdColony call is made; the backup loader gets the request if the
        // fallback has one, else the listener gets an error.
        if (!initialized) {
            if (callback != null && !callback.hasNoBackup()) {
                callback.loadBackup("adc");
            } else {
                if (listener != null) {
                    listener.onError(60001, "请求AdColony激励视频广告错误");
                }
            }
            return;
        }

        int cpmLevel = RewardBackupLoader.getCpmLevel(slot.getSlotId());

        Log.d("UAD_LOG", slot.getSlotId() + " " + cpmLevel + "  AdColony load " + slotId);
        // Looked up before configure and used by the listener only for its log line on open.
        AdColonyZone zone = AdColony.getZone(slotId);

        // Configures again with the current activity, the stored app id and this zone; the result
        // is only logged.
        boolean configure = AdColony.configure(UnionActivityUtils.getInstance().getCurrentActivity(), appId, slotId);
        Log.d("UAD_LOG", "AdColony isConfigure=" + configure);

        AdColonyLoadListener colonyRewardListener = new AdColonyLoadListener(adData, callback, listener, zone, preload);
        // Level 6 requests a plain interstitial; level 2 sets an empty reward listener and
        // requests with default ad options. Any other level sends no request, though the timeout
        // below still starts.
        if (6 == cpmLevel) {
            // interstitial
            AdColony.requestInterstitial(slotId, colonyRewardListener);
            Log.e("UAD_LOG", slotId + "  AdColony requestInterstitial! ");
        } else if (2 == cpmLevel) {
            AdColony.setRewardListener(new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                }
            });
            AdColonyAdOptions options = new AdColonyAdOptions();
            AdColony.requestInterstitial(slotId, colonyRewardListener, options);
            Log.d("UAD_LOG", slotId + "  AdColony requestReward! ");
        }

        // The callback passed here only sets ignoreNextFill, so the listener skips a result that
        // arrives after the timeout.
        if (callback != null) {
            callback.startTimeout("adc", new AdFallback.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    ignoreNextFill = true;
                }
            });
        }
    }
}

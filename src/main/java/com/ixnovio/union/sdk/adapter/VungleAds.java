/*
 * Wraps the Vungle SDK for rewarded video: initialization on the main looper, loading a placement
 * into an AdColonyRewardAd wrapper, and playing it. loadRewardVideo reports the slot, builds an
 * AdData from it and, when the SDK is ready and a unit id exists, starts Vungle.loadAd and then an
 * AdFallback timeout; otherwise it goes straight to the backup or the listener error. The two
 * static fields are shared by every call: adTimedOut links the timeout callback to the load
 * callbacks, and lastPlayStartTime links play start to play end. playRewardVideo needs an AdData
 * whose placement id was set by a successful load.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adx.AdColonyRewardAd;
import com.ixnovio.union.sdk.adx.AdData;
import com.ixnovio.union.sdk.reward.AdFallback;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleAds {
    private static final String TAG = ("UAD_LOG" + VungleAds.class.getSimpleName());

    /**
     * Written by onAdStart and read by onAdEnd to compute on-screen time in milliseconds; one
     * value serves all plays.
     */
    private static long lastPlayStartTime;
    /**
     * Raised by the fallback timeout and read by the load callbacks; being static, it is not tied
     * to a single load request.
     */
    private static boolean adTimedOut;

    /**
     * Follows the Audience Network init: an empty app id or an already-initialized SDK returns at
     * once, and Vungle.init runs on the main looper.
     */
    public static void initVungle(final Context context, final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (Vungle.isInitialized()) {
            return;
        }
        final InitCallback initCallback = new InitCallback() {
            @Override
            public void onSuccess() {
                Log.d("UAD_LOG", "Vungle.init onSuccess! ");
            }

            @Override
            public void onError(VungleException exception) {
                Log.d("UAD_LOG", "Vungle.init onError! " + exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
                Log.d("UAD_LOG", "Vungle.init onAutoCacheAdAvailable! " + s);
            }
        };
        final VungleSettings settings = new VungleSettings.Builder().setAndroidIdOptOut(true).build();
        boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());

        if (isMainThread) {
            Vungle.init(appId, context, initCallback, settings);
        } else {
            // Initialize on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Vungle.init(appId, context, initCallback, settings);
                }
            });
        }
    }

    /**
     * Results come back through listener, or through fallback.loadBackup when a backup source
     * remains. payload is only forwarded to reporting.
     */
    @MainThread
    public static void loadRewardVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdFallback fallback, String origin, String payload, boolean preload) {
        // With no slot there is nothing to load: the listener gets 60001, and the report uses slot
        // id 0 with code 60001, or 60006 when the SDK is not initialized.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求vungle激励视频广告错误");
            }
            RewardBackupLoader.reportErrorWithPayload(slot == null ? 0 : slot.getSlotId(), "vg",
                    Vungle.isInitialized() ? 60001 : 60006, "", payload);
            Log.e("UAD_LOG", "请求vungle激励视频广告错误 " + 60001);
            return;
        }
        // Reported before any SDK check, so every non-null request is counted even when it falls
        // through to the backup.
        RewardBackupLoader.reportRealSlot(slot, "vg", payload);
        // ad1 carries the slot's settings, origin, payload and the "vg" source into every later
        // report and into the reward ad wrapper.
        final AdData ad1 = new AdData(slot.getSlotId(), slot.getUnitId());
        ad1.setOrigin(origin);
        ad1.setAppId(slot.getAppId());
        ad1.setSource("vg");
        ad1.force = slot.isForce();
        ad1.payload = payload;
        ad1.setCpm(slot.getCpm());
        ad1.setWfSwitch(slot.getWf_switch());
        ad1.setWfSort(slot.getWf_sort());
        ad1.setValidTime(slot.getValid_time());
        // Both an initialized SDK and a unit id are required; missing either skips Vungle and
        // routes to the else branch.
        if (Vungle.isInitialized() && !TextUtils.isEmpty(slot.getUnitId())) {
            final UnionRewardVideoAd rewardAd = new AdColonyRewardAd(ad1, "vg");
            Log.d("UAD_LOG", "Vungle loadAd placementReferenceId=" + slot.getUnitId());
            Vungle.loadAd(slot.getUnitId(), new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    // A load that arrives after the timeout is dropped, except for a preload.
                    // There it is still delivered and the flag is cleared.
                    if (adTimedOut && !preload) {
                        return;
                    }
                    // Reaching here means either no timeout fired or this is a preload, so the
                    // flag is reset and later loads are not dropped.
                    adTimedOut = false;
                    if (fallback != null) {
                        // Stops the pending timeout so it cannot fire after success and raise the
                        // flag.
                        fallback.cancelTimeout();
                    }
                    // The id Vungle reports becomes the placement id that playRewardVideo later
                    // passes to canPlayAd and playAd.
                    rewardAd.getAdInfo().setPlacementId(id);
                    rewardAd.setCreateTime(System.currentTimeMillis());
                    Log.d("UAD_LOG", id + " " + "vg successfully loaded. ");
                    RewardBackupLoader.reportFill(ad1);
                    if (!preload) {
                        RewardBackupLoader.reportShow(ad1);
                    }
                    if (listener != null) {
                        listener.onLoad(rewardAd);
                    }
                }

                @Override
                public void onError(String id, VungleException exception) {
                    // An error after a timeout is swallowed: onTimeout already sent reportWfError,
                    // so the flag is cleared and neither backup nor listener is called.
                    if (adTimedOut) {
                        adTimedOut = false;
                        return;
                    }
                    if (fallback != null) {
                        fallback.cancelTimeout();
                    }
                    Log.d("UAD_LOG", id + " " + "Vungle Ad failed to load. " + exception.getLocalizedMessage());
                    RewardBackupLoader.reportError(ad1.getSlotId(), "vg", 60007, id + " " + "vungle" + " " + exception.getLocalizedMessage());
                    // The backup is tried only when a fallback exists and still has a source;
                    // otherwise the listener gets onError(60007, ...) with the SDK message.
                    if (fallback != null && !fallback.hasNoBackup()) {
                        RewardBackupLoader.reportWfError(slot, "vg", 60007, exception.getLocalizedMessage());
                        fallback.loadBackup("vg");
                    } else {
                        if (listener != null) {
                            listener.onError(60007,
                                    "请求" + "vungle" + "激励视频广告失败" + " " + exception.getLocalizedMessage());
                        }
                    }
                }
            });
            // Without a fallback no timeout is started, so this request never raises adTimedOut.
            if (fallback != null) {
                fallback.startTimeout("vg", new AdFallback.TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        adTimedOut = true;
                        RewardBackupLoader.reportWfError(slot, "vg", 60007, "Vungle timeout");
                    }
                });
            }
        } else {
            // Same routing as a load error, but no error report is sent before the backup is
            // tried.
            if (fallback != null && !fallback.hasNoBackup()) {
                fallback.loadBackup("vg");
            } else {
                if (listener != null) {
                    listener.onError(60007, "Vungle.init onError");
                }
            }
        }
    }

    @MainThread
    public static void playRewardVideo(final UnionRewardVideoAd.UnionRewardAdInteractionListener listener, final AdData adData) {
        // The placement id is read from getPlacementId. When nothing is cached, this reports and
        // returns without notifying the listener.
        if (!Vungle.canPlayAd(adData.getPlacementId())) {
            RewardBackupLoader.reportErrorWithPayload(adData == null ? 0 : adData.getSlotId(), "vg", 60007, "Vungle can not PlayAd", "");
            return;
        }
        // Ads play with sound on; orientation 0 is passed to AdConfig unchanged.
        AdConfig settings = new AdConfig();
        settings.setMuted(false);
        settings.setAdOrientation(0);
        Vungle.playAd(adData.getPlacementId(), settings, new PlayAdCallback() {
            // Set by onAdRewarded and read in onAdEnd; each play has its own callback object, so
            // it starts false for every play.
            private boolean rewarded;

            @Override
            public void onAdStart(String id) {
                // Recorded before the listener is told, so the exposure time measured at close
                // includes the whole show.
                lastPlayStartTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
                adData.setCacheTime(adData.getCacheTime());
                RewardBackupLoader.reportImpress(adData);
            }

            @Override
            public void onAdEnd(String id) {

            }

            @Override
            public void creativeId(String id) {

            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                Log.i(TAG, id + " onAdEnd___ " + isCTAClicked + " " + completed);
                if (listener != null) {
                    // The reward amount and name are fixed at 0 and "0"; only the rewarded flag
                    // varies.
                    listener.onRewardVerify(rewarded, 0, "0");
                    if (completed) {
                        listener.onVideoComplete();
                    }
                    listener.onAdClose();
                }
                if (rewarded) {
                    RewardBackupLoader.reportReward(adData);
                }
                if (completed) {
                    RewardBackupLoader.reportComplete(adData);
                }
                RewardBackupLoader.reportClose(adData);
                RewardBackupLoader.reportExposure(adData, System.currentTimeMillis() - lastPlayStartTime);
                // After all reports, the slot id alone is passed to AdManager.preLoadWfVideoAd
                // with 0L.
                List<Long> list = new ArrayList<>();
                list.add(adData.getSlotId());
                AdManager.get().preLoadWfVideoAd(0L, list);
            }

            @Override
            public void onAdRewarded(String id) {
                // Called when a rewarded ad has been successfully viewed.
                rewarded = true;
            }

            @Override
            public void onAdLeftApplication(String id) {

            }

            @Override
            public void onAdClick(String id) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
                RewardBackupLoader.reportClick(adData);
            }

            @Override
            public void onAdViewed(String id) {

            }

            @Override
            public void onError(String id, VungleException exception) {
                Log.i(TAG, "playAd onError___ " + id + " " + exception.toString());
                if (listener != null) {
                    listener.onVideoError();
                }
                RewardBackupLoader.reportErrorWithPayload(adData.getSlotId(), "vg", 60007, exception.getMessage(), "");
            }

        });
    }
}

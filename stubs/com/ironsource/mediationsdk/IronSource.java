// Stand-in for ironSource demand-only com.ironsource.mediationsdk.IronSource: one listener per ad type, ready
// instance ids kept per type; a load answers on the main looper (filled for a non-empty instance id), a show
// runs opened, [rewarded,] closed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IronSource {
    public enum AD_UNIT {REWARDED_VIDEO, INTERSTITIAL}

    private static final Set<String> readyRewarded = ConcurrentHashMap.newKeySet();
    private static final Set<String> readyInterstitial = ConcurrentHashMap.newKeySet();
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static ISDemandOnlyInterstitialListener interstitialListener;

    /**
     * Only logs: the loads below work whether or not this ran, unlike ironSource, which needs
     * initISDemandOnly before any load.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d("IronSource", "initISDemandOnly " + appKey + " " + Arrays.toString(adUnits));
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewarded.contains(instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitial.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                rewardedListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(1058, "No fill for instance '" + instanceId + "'"));
                return;
            }
            readyRewarded.add(instanceId);
            rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(1158, "No fill for instance '" + instanceId + "'"));
                return;
            }
            readyInterstitial.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    /**
     * No ad is shown: a loaded instance gets opened, rewarded and closed at once on the caller's
     * thread, so every show rewards, unlike ironSource, where the reward follows a watched video.
     */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!readyRewarded.remove(instanceId)) {
            rewardedListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show for instance " + instanceId));
            return;
        }
        rewardedListener.onRewardedVideoAdOpened(instanceId);
        rewardedListener.onRewardedVideoAdRewarded(instanceId);
        rewardedListener.onRewardedVideoAdClosed(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!readyInterstitial.remove(instanceId)) {
            interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show for instance " + instanceId));
            return;
        }
        interstitialListener.onInterstitialAdOpened(instanceId);
        interstitialListener.onInterstitialAdClosed(instanceId);
    }
}

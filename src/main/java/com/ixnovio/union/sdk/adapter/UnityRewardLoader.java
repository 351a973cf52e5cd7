package com.ixnovio.union.sdk.adapter;

import android.util.Log;

import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.reward.AdFallback;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.adx.AdData;
import com.unity3d.ads.UnityAds;

/**
 * UnityAds rewarded video loader.
 */
public final class UnityRewardLoader {

    public static void loadRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdFallback callback, String origin, String sortString, boolean needLoad) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求UnityAds激励视频广告错误");
            }
            // slot is null on this path, so 0 is reported. The code is 60001 when UnityAds is
            // initialized and 60006 when it is not.
            RewardBackupLoader.reportErrorWithPayload(slot == null ? 0 : slot.getSlotId(), "ut", UnityAds.isInitialized() ? 60001 : 60006,  "", sortString);
            Log.e("UAD_LOG", "请求UnityAds激励视频广告错误 60001");
            return;
        }

        RewardBackupLoader.reportRealSlot(slot, "ut", sortString);

        String slotId = slot.getUnitId();

        AdData adData = new AdData(slot.getSlotId(), slotId);
        adData.setOrigin(origin);
        adData.setAppId(slot.getAppId());
        adData.setSource("ut");
        adData.isApp = slot.isForce();
        adData.landingUrl = sortString;
        adData.setDuration(slot.getCpm());
        adData.setState(slot.getWf_switch());
        adData.setLevel(slot.getWf_sort());
        adData.setSlotId(slot.getValid_time());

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
        // needLoad is true and "unit_0" when it is false.
        String slotIdString = slotId + (needLoad ? "_1" : "_0");
    }
}

/*
 * Requests a self-sold reward video for a slot and turns the response into the shared reward
 * wrapper, copying the slot's ranking and validity fields into a new AdData. Every failure is
 * reported through RewardBackupLoader under the source "adx" before the caller's listener hears
 * it.
 */
package com.ixnovio.union.sdk.adapter;

import android.util.Log;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.model.LoadedAd;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adx.AdColonyRewardAd;
import com.ixnovio.union.sdk.adx.AdData;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;

/**
 * 自售（adx）激励视频。没有补余，结果一定回调 onLoad 或 onError
 */
public final class AdxRewardLoader {

    public static void loadAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        // The slot is converted for the adx request and paired with the config held by AdTool's
        // adx manager.
        AdxHelper.loadRewardVideoAd(AdManager.toLiquidAdSlot(slot), AdTool.getAdTool().getAdxManager().getConfig(), new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                RewardBackupLoader.reportError(slot.getSlotId(), "adx", code, message);
                listener.onError(code, message);
            }

            @Override
            public void onLoad(LoadedAd ad) {
                // 服务器下发的 SDK 占位不是自售广告
                if (AdUtils.isSdkAd(ad.getAdItem())) {
                    Log.d("UAD_LOG", "adx 无自售广告 " + ad.getAdItem().getSdkName());
                    // Goes through this listener's own onError so the placeholder case is reported
                    // and forwarded like any other failure, with code 60003 and the SDK name in
                    // the message.
                    onError(60003, "adx no ad: " + ad.getAdItem().getSdkName());
                    return;
                }
                AdData adData = new AdData(slot.getSlotId(), slot.getUnitId());
                adData.force = slot.isForce();
                adData.setCpm(slot.getCpm());
                adData.setWfSwitch(slot.getWf_switch());
                adData.setWfSort(slot.getWf_sort());
                adData.setValidTime(slot.getValid_time());
                // The LoadedAd constructor sets the source to "adx", which is what selects the adx
                // branch when the ad is shown.
                listener.onLoad(new AdColonyRewardAd(adData, ad));
            }
        });
    }
}

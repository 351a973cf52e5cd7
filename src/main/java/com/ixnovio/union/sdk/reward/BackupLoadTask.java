/*
 * Runnable that performs one backup reward-video load for the SDK key chosen by
 * RewardBackupLoader.loadBackup, which posts it to the main looper. It first rewrites the shared
 * slot's unit id with the id the ADX manager holds for this slot and a short network code. It then
 * calls the matching adapter, passing the owner as the AdFallback so the adapter can chain further
 * backups. A key that matches none of the branches leaves the slot untouched and loads nothing.
 */
package com.ixnovio.union.sdk.reward;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.adapter.AdColonyRewardManager;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.UnityRewardLoader;
import com.ixnovio.union.sdk.adapter.VungleAds;

final class BackupLoadTask implements Runnable {
    private RewardBackupLoader owner;
    private String sdkName;
    private String payload;
    
    BackupLoadTask(RewardBackupLoader owner, String sdkName, String payload) {
        super();
        this.owner = owner;
        this.sdkName = sdkName;
        this.payload = payload;
    }

    public final void run() {
        // Each branch maps a "__sdk__" key to its short code ("ut", "vg", "adc", "is"). Only the
        // "__sdk__is" check ignores case.
        if ("__sdk__ut".equals(this.sdkName)) {
            this.owner.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.owner.slot.getSlotId(), "ut"));
            // The payload goes in the fifth argument for this adapter, but in the fourth for the
            // two below, with an empty string in the other position.
            UnityRewardLoader.loadRewardVideo(owner.slot, owner.listener, owner, "", payload, false);
            return;
        }
        if ("__sdk__vg".equals(this.sdkName)) {
            this.owner.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.owner.slot.getSlotId(), "vg"));
            VungleAds.loadRewardVideo(owner.slot, owner.listener, owner, payload, "", false);
            return;
        }

        if ("__sdk__adc".equals(this.sdkName)) {
            this.owner.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.owner.slot.getSlotId(), "adc"));
            AdColonyRewardManager.loadRewardVideo(owner.slot, owner.listener, owner, payload, "", false);
            return;
        }

        if ("__sdk__is".equalsIgnoreCase(this.sdkName)) {
            this.owner.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.owner.slot.getSlotId(), "is"));
            // This adapter receives empty strings instead of the payload.
            IronSourceAdLoader.loadAd(owner.slot, owner.listener, owner, "", "", false);
            return;
        }
    }
}

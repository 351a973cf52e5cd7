/*
 * Turns the playback events of one shown reward video into analytics reports and caller callbacks.
 * It takes the callback, scene, reward flag and manager from the RewardVideoLoadListener that
 * created it. The flag is the one-element array from showRewardVideoAd: onRewardVerify writes it
 * and onAdClose hands it to the caller, so the caller sees true only if verification arrived
 * before the close. Slot ids in the reports are read from the manager's currentSlotId when each
 * event fires.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.ixnovio.union.sdk.KeyBehaviorReport;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.HashMap;

import org.cocos2dx.javascript.analytics.event.EventReporter;

/**
 * One instance exists per shown ad, and it keeps the ad so each report can include its source.
 */
class RewardVideoInteractionListener implements UnionRewardVideoAd.UnionRewardAdInteractionListener {
    final RewardVideoLoadListener loadListener;
    final UnionRewardVideoAd ad;

    RewardVideoInteractionListener(RewardVideoLoadListener loadListener,UnionRewardVideoAd unionRewardVideoAd) {
        this.loadListener = loadListener;
        this.ad = unionRewardVideoAd;
    }

    /**
     * 视频广告曝光回调
     */
    @Override
    public void onAdShow() {
        KeyBehaviorReport.report();
        HashMap<String, String> valueParams = new HashMap<>();
        valueParams.put("scence_ad_click", "app");
        valueParams.put("source", ad.source());
        valueParams.put("slot_id", loadListener.adManager.currentSlotId + "");
        // The event with the trailing 1 is reported on every show. The plain event and
        // onRewardShow happen only when the caller supplied a callback.
        EventReporter.report("b_look_video_onadshow1", valueParams);
        if (loadListener.callback != null) {
            HashMap<String, String> valueParamsCallBack = new HashMap<>();
            valueParamsCallBack.put("scence_ad_click", "app");
            valueParamsCallBack.put("source", ad.source());
            valueParamsCallBack.put("slot_id", loadListener.adManager.currentSlotId + "");
            EventReporter.report("b_look_video_onadshow", valueParamsCallBack);
            loadListener.callback.onRewardShow(loadListener.scene);
        }
        Log.e("AdLiquid", "onAdShow == ");
    }

    /**
     * 激励视频广告 视频与广告栏的间隙点击回调  可选
     */
    @Override
    public void onAdVideoBarClick() {
    }

    /**
     * 视频广告关闭回调
     */
    @Override
    public void onAdClose() {
        KeyBehaviorReport.report();
        HashMap<String, String> valueParams = new HashMap<>();
        valueParams.put("ad_status", "onAdClose");
        valueParams.put("source", ad.source());
        valueParams.put("slot_id", loadListener.adManager.currentSlotId + "");
        EventReporter.report("b_look_video_onadclose1", valueParams);

        if (loadListener.callback != null) {
            HashMap<String, String> valueParamsCallBack = new HashMap<>();
            valueParamsCallBack.put("ad_status", "onAdClose");
            valueParamsCallBack.put("source", ad.source());
            valueParamsCallBack.put("slot_id", loadListener.adManager.currentSlotId + "");
            EventReporter.report("b_look_video_onadclose", valueParamsCallBack);
            // Passes the flag as it stands at close time. If no verify event came first, it is
            // still the false it started with.
            loadListener.callback.onAdClose(loadListener.scene, loadListener.rewardVerified[0]);
        }
        Log.e("AdLiquid", "onClose == ");
    }

    /**
     * 视频播放完毕的回调
     */
    @Override
    public void onVideoComplete() {
        // Completion is passed on with no analytics report.
        if (loadListener.callback != null) {
            loadListener.callback.onVideoComplete(loadListener.scene);
        }
        Log.e("AdLiquid", "onComplete == ");
    }

    /**
     * 视频播放出错
     */
    @Override
    public void onVideoError() {
        HashMap<String, String> valueParams = new HashMap<>();
        valueParams.put("ad_status", "onVideoError");
        valueParams.put("source", ad.source());
        valueParams.put("slot_id", loadListener.adManager.currentSlotId + "");
        EventReporter.report("b_look_video_onadvideoerror1", valueParams);
        if (loadListener.callback != null) {
            HashMap<String, String> valueParamsCallBack = new HashMap<>();
            valueParamsCallBack.put("ad_status", "onVideoError");
            valueParamsCallBack.put("source", ad.source());
            valueParamsCallBack.put("slot_id", loadListener.adManager.currentSlotId + "");
            EventReporter.report("b_look_video_onadvideoerror", valueParamsCallBack);
            // Playback errors reach the caller through the same onError used for load failures.
            loadListener.callback.onError(loadListener.scene);
        }
        Log.e("AdLiquid", "onVideoError == ");
        System.out.println("AdLiquid onVideoError ");
    }

    /**
     * 视频播放完毕，奖励验证回调。监听是否获得奖励
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        Log.e("AdLiquid", "onRewardVerify == ");
        // Stores the verdict from the SDK, overwriting any earlier one.
        loadListener.rewardVerified[0] = rewardVerify;
    }

    /**
     * 视频跳过回调
     */
    @Override
    public void onSkippedVideo() {
    }
}

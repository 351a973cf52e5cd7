/*
 * Handles the load result of one reward request from AdManager2.showRewardVideoAd. It also holds
 * that request's state (callback, scene and reward flag), which RewardVideoInteractionListener
 * reads later. A loaded ad is passed to the caller, given an interaction listener and shown at
 * once on the activity from UserSettings. An error or a null ad is reported and turned into
 * callback.onError.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.HashMap;

import org.cocos2dx.javascript.analytics.event.EventReporter;
import org.cocos2dx.javascript.box.utils.UserSettings;

class RewardVideoLoadListener implements UnionRewardVideoAd.UnionRewardVideoAdListener  {
    final AdManager2.RewardVideoCallback callback;
    final String scene;
    final boolean[] rewardVerified;
    final AdManager2 adManager;

    RewardVideoLoadListener(AdManager2 adManager,AdManager2.RewardVideoCallback callback, String scene, boolean[] rewardVerified) {
        this.adManager = adManager;
        this.callback = callback;
        this.scene = scene;
        this.rewardVerified = rewardVerified;
    }

    //广告加载失败回调
    @Override
    public void onError(int code, String message) {
        // Every failure reports b_reward_ad_error with message and code; the second event and
        // onError happen only when a callback exists.
        Log.e("AdLiquid", "错误吗：" + code + " | " + message);
        HashMap<String, String> loadParams = new HashMap<>();
        loadParams.put("msg", message);
        loadParams.put("code", code + "");
        EventReporter.report("b_reward_ad_error", loadParams);
        if (callback != null) {
            HashMap<String, String> valueParams = new HashMap<>();
            valueParams.put("ad_status", "onError");
            valueParams.put("ad_status_error_code", code + "");
            EventReporter.report("b_look_video_onaderror", valueParams);
            callback.onError(scene);
        }
        Log.e("AdLiquid", "onVideoError ==onError ");
    }

    //广告资源加载成功回调，可以确定广告资源存在，此时执行广告展示逻辑
    @Override
    public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
        HashMap<String, String> slotParams = new HashMap<>();
        // A null ad is still counted in the load event, with source no_ad, before it is treated as
        // an error below.
        if (unionRewardVideoAd != null) {
            slotParams.put("source", unionRewardVideoAd.source());
        } else {
            slotParams.put("source", "no_ad");
        }
        slotParams.put("slot_id", adManager.currentSlotId + "");
        EventReporter.report("b_look_video_onload", slotParams);

        if (unionRewardVideoAd != null) {
            Log.i("AdLiquid", "激励视频广告请求成功");
            if (callback != null) {
                callback.onLoad(unionRewardVideoAd);
            }
            //设置广告交互监听对象
            unionRewardVideoAd.setUnionRewardAdInteractionListener(new RewardVideoInteractionListener(this,unionRewardVideoAd));
            // The interaction listener is attached just before this call, so events raised while
            // showing reach it.
            unionRewardVideoAd.showRewardVideoAd(UserSettings.getInstance().getActivity());
        } else {
            if (callback != null) {
                HashMap<String, String> valueParamsCallBack = new HashMap<>();
                valueParamsCallBack.put("ad_status", "noAd");
                EventReporter.report("b_look_video_onaderror", valueParamsCallBack);
                callback.onError(scene);
            }
            Log.e("AdLiquid", "onVideoError else ==onError ");
        }

    }
}

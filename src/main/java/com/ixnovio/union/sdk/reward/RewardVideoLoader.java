/*
 * Runs a serial waterfall of reward-video ad sources for one slot. Each loadBackup call that finds
 * a candidate takes the head of the candidate list and copies its settings onto the shared slot.
 * Unless a better cached ad from the same source exists, it then posts a load for that source to
 * the main thread. startTimeout arms a countdown of the slot's wait time. If cancelTimeout has not
 * marked the attempt loaded when the countdown ends, the next candidate is tried, or the listener
 * gets a timeout error when none are left. Several adapters receive this loader as an AdFallback
 * so they can drive these steps.
 */
package com.ixnovio.union.sdk.reward;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdColonyRewardManager;
import com.ixnovio.union.sdk.adapter.AdxRewardLoader;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.MaxAdHelper;
import com.ixnovio.union.sdk.adapter.UnityRewardLoader;
import com.ixnovio.union.sdk.adapter.VungleAds;

import java.util.List;

/**
 * 激励广告
 */
public final class RewardVideoLoader implements AdFallback {

    /**
     * Countdown for the current attempt; startTimeout replaces it and cancelTimeout drops it, so
     * at most one is referenced at a time.
     */
    private CountDownTimer timeoutTimer;

    UnionAdSlot adSlot;
    UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * Set true by cancelTimeout and loadBackup, set false when a countdown starts; onFinish acts
     * only while it is still false.
     */
    boolean loaded;
    boolean preload;

    /**
     * 记录请求次数的轮训使用
     */
    private int requestIndex = 0;
    /**
     * 候补列表
     */
    private List<AdSetting.AdSettingSlot.AdGroup.Source.SourceItem> candidates;

    /**
     * Loads are posted through this main-looper handler, so adapter load calls always start on the
     * main thread.
     */
    private Handler mainHandler;

    /**
     * 构造方法
     *
     * @param adSlot    广告位
     * @param list      候补列表
     * @param listener  用于回调
     * @param preload   预加载
     */
    public RewardVideoLoader(UnionAdSlot adSlot, List<AdSetting.AdSettingSlot.AdGroup.Source.SourceItem> list, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean preload) {
        this.preload = preload;
        this.adSlot = adSlot;
        this.listener = listener;
        this.candidates = list;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void cancelTimeout() {
        Log.i("UAD_LOG", "setCallback " + (timeoutTimer != null));
        // Marks the attempt settled even when no timer exists, so a countdown that still finishes
        // does nothing.
        loaded = true;
        if (null != timeoutTimer) {
            Log.e("UAD_LOG", (adSlot != null ? adSlot.getSource() : "") + "广告无超时");
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public final boolean hasNoBackup() {
        // True if the slot, the listener or the list is missing or the list is empty; onFinish
        // uses it to choose between reporting an error and calling loadBackup.
        return null == adSlot || (null == listener) || null == candidates || candidates.size() == 0;
    }

    /**
     * Scans this slot's cached ads for a valid one whose source equals the slot's source and whose
     * cpm is strictly higher than the slot's cpm. For example, with slot cpm 50 and source "ut", a
     * valid cached "ut" ad at cpm 80 gives true, but one at cpm 50 gives false. Any exception
     * inside, such as a null source, yields false.
     */
    private static boolean hasCachedHigherCpm(UnionAdSlot slot) {
        try {
            if (AdManager.cacheRewardVideoAd.size() > 0) {
                if (AdManager.cacheRewardVideoAd.containsKey(slot.getSlotId()) && AdManager.cacheRewardVideoAd.get(slot.getSlotId()) != null && AdManager.cacheRewardVideoAd.get(slot.getSlotId()).size() > 0) {
                    for (int i = 0; i < AdManager.cacheRewardVideoAd.get(slot.getSlotId()).size(); i++) {
                        Log.e("UAD_LOG", "已缓存广告:source=" + AdManager.cacheRewardVideoAd.get(slot.getSlotId()).get(i).getAdInfo().getSource()
                                + " cpm=" + AdManager.cacheRewardVideoAd.get(slot.getSlotId()).get(i).getCpm() + " slot_id=" + slot.getSlotId());
                        //是否为有效广告
                        if (AdManager.cacheRewardVideoAd.get(slot.getSlotId()).get(i).isValid()) {
                            //已缓存的cpm高于补余的cpm
                            if (AdManager.cacheRewardVideoAd.get(slot.getSlotId()).get(i).getCpm() > slot.getCpm()) {
                                //已缓存的source和想要补余的source相同
                                if (AdManager.cacheRewardVideoAd.get(slot.getSlotId()).get(i).getAdInfo().getSource().equals(slot.getSource())) {
                                    return true;
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 用候补列表中的下一个广告源补余
     */
    @Override
    public final void loadBackup(String params) {
        // Treats the previous attempt as settled before the next one starts; startTimeout clears
        // the flag again if a new countdown is armed.
        loaded = true;
        if (null != adSlot && null != listener && null != candidates && candidates.size() != 0) {

            Log.d("UAD_LOG", "瀑布流串行请求列表长度： " + candidates.size());
            final String source = candidates.get(0).getSource();
            String unitId = candidates.get(0).getUnitId();
            Log.e("UAD_LOG", "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 用 " + source + " 补余 cpm=" + candidates.get(0).getCpm());
            //不能用竞价获取单条
            adSlot.setAdCount(1);
            adSlot.setWf_sort(candidates.get(0).getWfSort()+"");
            adSlot.setWf_switch("1");
            adSlot.setValid_time(candidates.get(0).getValidTime());
            adSlot.setWait_time(candidates.get(0).getWaitTime());
            try {
                // The candidate's cpm is a string. If it cannot be parsed, the slot keeps its
                // earlier cpm, and that value is then used in the cache comparison below.
                adSlot.setCpm(Integer.parseInt(candidates.get(0).getCpm()));
            } catch (Exception e) {
                Log.e("UAD_LOG", "cpm转int失败:" + e.getMessage());
            }
            // The head is removed only after all of its fields are read, and the list shrinks by
            // one per step, so the waterfall ends when the list is empty.
            candidates.remove(0);

            // Counts steps taken by this loader, starting at 1, and is reported together with the
            // source.
            requestIndex++;
            adSlot.setUnitId(unitId);
            adSlot.setSource(source);

            // Must run after setSource and setCpm, because the comparison reads both from the
            // slot.
            boolean hasSameHigherSource = hasCachedHigherCpm(adSlot);

            //是否已经存在相同source，且cpm高的广告
            if (hasSameHigherSource) {
                Log.d("UAD_LOG", "是否已经存在相同source，且cpm高的广告：" + hasSameHigherSource);
                // Stops without a load or timer; the candidate is already removed, so a later call
                // moves on to the next one.
                return;
            }

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            RewardBackupLoader.reportBackupCount(this.adSlot, source, requestIndex);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The adx and mx adapters are not given this loader, so only the other
                    // dispatched sources can call back into the fallback methods. The "lv" and
                    // "fb" sources are skipped silently, with no error and no next step.
                    if ("adx".equalsIgnoreCase(source)) {
                        AdxRewardLoader.loadAd(adSlot, listener);
                    } else if ("vg".equalsIgnoreCase(source)) {
                        VungleAds.loadRewardVideo(adSlot, listener, RewardVideoLoader.this, "", params, preload);
                    } else if ("lv".equalsIgnoreCase(source)) {
                        //不处理该广告源
                    } else if ("adc".equalsIgnoreCase(source)) {
                        AdColonyRewardManager.loadRewardVideo(adSlot, listener, RewardVideoLoader.this, "", params, preload);
                    } else if ("ut".equalsIgnoreCase(source)) {
                        UnityRewardLoader.loadRewardVideo(adSlot, listener, RewardVideoLoader.this, "", params, preload);
                    } else if ("is".equalsIgnoreCase(source)) {
                        IronSourceAdLoader.loadAd(adSlot, listener, RewardVideoLoader.this, "", params, preload);
                    } else if ("fb".equalsIgnoreCase(source)) {
                        //不处理该广告源
                    } else if ("mx".equalsIgnoreCase(source)) {
                        MaxAdHelper.loadRewardVideoAd(adSlot, listener, params, preload);
                    } else {
                        // For an unrecognised source, the config is reloaded, and error 60002 goes
                        // to the listener and to the report.
                        AdxHelper.loadAdConfig(null, false);
                        if (null != listener) {
                            listener.onError(60002, "不支持广告源: " + source);
                        }
                        RewardBackupLoader.reportError(adSlot.getSlotId(), source, 60002, source + " " + params);
                        Log.e("UAD_LOG", "不支持广告源: " + source);
                    }
                }
            });
        }
    }


    /**
     * 启动超时回调
     */
    @Override
    public final void startTimeout(final String source, final TimeoutCallback callback) {
        // With no slot, or a wait time of zero or less, no countdown is armed and the attempt
        // never times out here.
        if (null != adSlot && adSlot.getWait_time() > 0) {
            // Cancels any earlier countdown so only the newest attempt can trigger a fallback.
            if (null != timeoutTimer) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            loaded = false;
            // Counts down wait_time in milliseconds, with a tick every second used only for
            // logging.
            timeoutTimer = new CountDownTimer(adSlot.getWait_time(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d("UAD_LOG", "slot_id=" + adSlot.getSlotId() + " unit=" + adSlot.getUnitId() + " source=" + source + "请求广告倒计时：" + "millisUntilFinished = " + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    if (!loaded) {
                        if (hasNoBackup()) {
                            if (null != listener) {
                                Log.e("UAD_LOG", source + "广告超时");
                                listener.onError(60001, "广告超时");
                            }
                        } else {
                            Log.e("UAD_LOG", source + "广告超时进行补余");
                            // The timed-out source is passed as params to the next step.
                            loadBackup(source);
                        }
                        // The caller's callback runs after either branch.
                        if (callback != null) {
                            callback.onTimeout();
                        }
                    } else {
                        Log.e("UAD_LOG", source + "广告无超时");
                    }
                }
            };
            timeoutTimer.start();
        }
    }


}

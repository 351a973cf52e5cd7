/*
 * Drives the backup ("补余") path for a non-waterfall reward video and builds every ad analytics
 * event sent through ReportHandler. An instance takes a per-source list of backup SDK keys at
 * construction. startTimeout arms a TimeoutTimer that, unless cancelTimeout runs first, pops the
 * next key through loadBackup or reports error 60001. loadBackup consumes the list front to back
 * and posts a BackupLoadTask to the main thread, so each key is tried at most once per instance.
 * The static report methods are independent of instance state and share buildParams for their
 * field layout.
 */
package com.ixnovio.union.sdk.reward;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adx.AdData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激励视频补余加载与广告事件上报
 */
public final class RewardBackupLoader implements AdFallback {

    UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    UnionAdSlot slot;
    private Handler mainHandler;
    /**
     * Number of backups started by this instance, sent as ad_back_count, so the first backup
     * reports 1 and the second 2.
     */
    private int backupCount = 0;
    String source;
    private CountDownTimer timer;
    /**
     * Read by TimeoutTimer.onFinish. Once true, a finishing timer only logs.
     */
    boolean timeoutCancelled;
    private List<String> backupSdkList;

    /**
     * The source argument only selects the backup list. The source field stays unset until
     * startTimeout assigns it.
     */
    public RewardBackupLoader(UnionAdSlot mSlot, String source, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        this.slot = mSlot;
        this.listener = listener;
        this.backupSdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(source);
        // For a forced slot, the "__sdk__gg" key is removed from the list before any backup can
        // pick it.
        if (mSlot.isForce()) {
            backupSdkList.remove("__sdk__gg");
        }
        Log.d("AdxManager", "使用补余广告列表: " + Arrays.toString(backupSdkList.toArray()));
    }

    /**
     * A null ad yields an empty map, which reportErrorWithPayload fills itself. The keys scene,
     * is_app, video_duration, type and ecpm are always fixed strings, and mx_source is added only
     * when the source equals "mx" in any case.
     */
    private static Map<String, String> buildParams(AdData ad) {
        Map<String, String> map = new HashMap<>();
        if (ad != null) {
            map.put("slot_id", String.valueOf(ad.getSlotId()));
            map.put("source", ad.getSource());
            map.put("dsp", ad.getDsp());
            map.put("uuid", ad.getUuid());
            map.put("placement_id", ad.getUnitId());
            map.put("rep_time", ad.getResponseTime() + "");
            map.put("unitId", ad.getPlacementId());
            map.put("scene", "0");
            map.put("origin", ad.getOrigin() + "");
            map.put("is_force", ad.force + "");
            map.put("app_info", ad.getAppInfo());
            map.put("web_info", ad.getWebInfo());
            map.put("download_pkg_name", ad.getPackageName());
            map.put("download_app_name", ad.getAppName());
            map.put("link", ad.getLink());
            map.put("title", ad.getTitle());
            map.put("is_app", "false");
            map.put("video_duration", "0.0");
            map.put("img", ad.getImg());
            map.put("video", ad.getVideo());
            map.put("type", "0");
            map.put("ecpm", "0");
            map.put("ecpm_level", ad.getDescription());
            map.put("payload", ad.payload);
            map.put("wf_sort", ad.getWfSort());
            map.put("wf_switch", ad.getWfSwitch());
            map.put("cpm", ad.getCpm() + "");
            map.put("cache_time", ad.getCacheTime());
            map.put("source_id", ad.getSourceId());
            map.put("pre_reve", ad.getRevenue() + "");
            map.put("test_name", ad.getTestName());
            if ("mx".equalsIgnoreCase(ad.getSource())){
                map.put("mx_source", ad.getDsp());
            }
        }
        return map;
    }

    public static void reportCacheTimeout(AdData ad) {
        ReportHandler.onEvent("ad_cache_timeout", buildParams(ad));
    }

    public static void reportComplete(AdData ad) {
        ReportHandler.onEvent("ad_complete", buildParams(ad));
    }

    public static void reportClose(AdData ad) {
        String UnitId = "";
        Log.d("UnionAdTracker", "close!!!! UnitId=" + UnitId);
        ReportHandler.onEvent("ad_close", buildParams(ad));
    }

    public static void reportReward(AdData ad) {
        ReportHandler.onEvent("ad_reward", buildParams(ad));
    }

    public static void reportDrop(AdData ad) {
        ReportHandler.onEvent("ad_drop", buildParams(ad));
    }

    /**
     * Sets the flag even when no timer exists, so a later onFinish on a timer that already fired
     * is still suppressed.
     */
    @Override
    public final void cancelTimeout() {
        Log.i("UAD_LOG", "setCallback " + (timer != null));
        this.timeoutCancelled = true;
        if (this.timer != null) {
            Log.e("UAD_LOG", this.source + "广告无超时");
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public final boolean hasNoBackup() {
        // These are the same conditions loadBackup checks, so a true result means loadBackup would
        // do nothing.
        if (slot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Sends the same fields as reportSlot under the event ad_real_slot. A null slot only logs.
     */
    public static void reportRealSlot(UnionAdSlot slot, String source, String payload) {
        Log.d("UnionAdTracker", "realSlot!!!! source=" + (slot != null ? slot.toString() : ""));
        if (slot != null) {
            Map<String, String> map = new HashMap<>();
            map.put("slot_id", String.valueOf(slot.getSlotId()));
            map.put("placement_id", slot.getUnitId());
            map.put("user_id", slot.getUserId());
            map.put("ad_count", String.valueOf(slot.getAdCount()));
            map.put("source", source);
            map.put("payload", payload);
            map.put("cpm", slot.getCpm() + "");
            map.put("wf_switch", slot.getWf_switch());
            map.put("wf_sort", slot.getWf_sort());
            ReportHandler.onEvent("ad_real_slot", map);
        }
    }

    public static void reportClick(AdData ad) {
        ReportHandler.onEvent("ad_click", buildParams(ad));
    }

    public static void reportImpress(AdData ad) {
        String UnitId = ad == null ? "" : ad.getUnitId();
        Log.d("UnionAdTracker", "impress!!!! UnitId=" + UnitId);
        if (ad != null) {
            // Stores the current epoch milliseconds under the key "last_impress_" plus the source,
            // for example "last_impress_mx".
            SpHelper.setString(AdUnionTool.getAdTool().getContext(), "last_impress_" + ad.getSource(), System.currentTimeMillis() + "");
        }
        Map<String, String> params = buildParams(ad);
        String impressData = null;
        if (ad != null && !TextUtils.isEmpty(impressData)) {
            params.put("impress_data", impressData);
        }
        ReportHandler.onEvent("ad_impress", params);
    }

    @Override
    public final void startTimeout(String source, TimeoutCallback callback) {
        this.source = source;
        // A wait time of zero or less arms no timer and leaves timeoutCancelled as it was.
        if (this.slot != null && this.slot.getWait_time() > 0L) {
            // Any running timer is cancelled first, so at most one timer per instance is counted
            // down.
            CountDownTimer countDownTimer = this.timer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                this.timer = null;
            }
            // Cleared here because an earlier cancelTimeout may have set it.
            this.timeoutCancelled = false;
            // Ticks every 1000 ms for the slot's wait time in milliseconds.
            this.timer = new TimeoutTimer(this, this.slot.getWait_time(), callback);
            this.timer.start();
        }
    }

    @Override
    public final void loadBackup(String payload) {
        if (slot != null && listener != null && backupSdkList != null && backupSdkList.size() != 0) {
            Log.d("UAD_LOG", "config补余列表： " + Arrays.toString(backupSdkList.toArray()));
            // Takes the head of the list and removes it. With ["__sdk__ut", "__sdk__vg"], the
            // first call tries ut and the next call tries vg.
            String backupSdk = backupSdkList.get(0);
            backupSdkList.remove(0);
            backupCount++;
            Log.e("UAD_LOG", "非瀑布流激励视频广告位 " + slot.getSlotId() + " 用 " + backupSdk + " 补余");
            // Each backup request asks for a single ad.
            slot.setAdCount(1);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            // Reported before the load is posted, so the count covers attempts, not successes.
            reportBackupCount(slot, backupSdk, backupCount);
            // Loading runs on the main looper whatever thread called loadBackup, including the
            // timer callback.
            mainHandler.post(new BackupLoadTask(this, backupSdk, payload));
        }
    }

    /**
     * Set only after a successful parse, so later calls return early.
     */
    private static boolean sInitialized = false;

    /**
     * Expects "appId&signature". Text without "&" throws on arr[1]; the exception is logged and
     * the flag stays false, so a later call can retry.
     */
    public static void initCredentials(String credentialsStr) {
        if (TextUtils.isEmpty(credentialsStr)) return;
        if (sInitialized) return;
        try {
            String[] arr = credentialsStr.split("&");
            String appId = arr[0];
            String appSign = arr[1];
            Log.d("UAD_LOG", "Charabost appid= " + appId);
            // 签名属于密钥，日志中只输出长度
            Log.d("UAD_LOG", "Charabost appSignature length=" + appSign.length());
            sInitialized = true;
            Log.d("UAD_LOG", "Charabost初始化成功 sInit=" + sInitialized);
        } catch (Exception e) {
            Log.d("UAD_LOG", "Charabost初始化失败：" + e.getMessage());
        }
    }

    public static void reportShow(AdData ad) {
        String UnitId = ad == null ? "" : ad.getUnitId();
        Log.d("UnionAdTracker", "show!!!! UnitId=" + UnitId);
        ReportHandler.onEvent("ad_show", buildParams(ad));
    }

    /**
     * Same as reportSlot with an empty payload.
     */
    public static void reportSlotDefault(UnionAdSlot slot, String source) {
        if (slot != null) {
            reportSlot(slot, source, "");
        }
    }

    public static void reportSlot(UnionAdSlot slot, String source, String payload) {
        Log.d("UnionAdTracker", "slot!!!! source=" + String.valueOf(source));
        if (slot != null) {
            Map<String, String> map = new HashMap<>();
            map.put("slot_id", String.valueOf(slot.getSlotId()));
            map.put("placement_id", slot.getUnitId());
            map.put("user_id", slot.getUserId());
            map.put("ad_count", String.valueOf(slot.getAdCount()));
            map.put("source", source);
            map.put("payload", payload);
            map.put("wf_switch", slot.getWf_switch());
            map.put("wf_sort", slot.getWf_sort());
            map.put("cpm", slot.getCpm() + "");
            ReportHandler.onEvent("ad_slot", map);
        }
    }

    public static void reportFill(AdData ad) {
        String UnitId = ad == null ? "" : ad.getUnitId();
        Log.d("UnionAdTracker", "fill!!!! UnitId=" + UnitId);
        ReportHandler.onEvent("ad_fill", buildParams(ad));
    }

    /**
     * Delegates with an empty payload.
     */
    public static void reportError(long slotId, String source, int errorCode, String errorMessage) {
        reportErrorWithPayload(slotId, source, errorCode, errorMessage, "");
    }

    public static void reportErrorWithPayload(long slotId, String source, int errorCode, String errorMessage, String payload) {
        // buildParams(null) returns an empty map, so the error event holds only the five keys set
        // below.
        Map<String, String> map = buildParams(null);
        map.put("slot_id", String.valueOf(slotId));
        map.put("source", source);
        map.put("error_code", String.valueOf(errorCode));
        map.put("error_message", errorMessage);
        map.put("payload", payload);
        ReportHandler.onEvent("ad_error", map);
    }

    public static void reportExposure(AdData ad, long exposureTime) {
        Map<String, String> map = buildParams(ad);
        map.put("exposure_time", String.valueOf(exposureTime));
        ReportHandler.onEvent("ad_exposure", map);
    }

    /**
     * A null slot sends nothing. Here source is the backup SDK key, not the ad source.
     */
    public static void reportBackupCount(UnionAdSlot slot, String source, int backupCount) {
        if (slot != null) {
            Map<String, String> map = new HashMap<>();
            map.put("slot_id", String.valueOf(slot.getSlotId()));
            map.put("ad_back_count", String.valueOf(backupCount));
            map.put("source", source);
            ReportHandler.onEvent("ad_backup_count", map);
        }
    }

    /**
     * Reports a waterfall error with the slot's wf_switch, wf_sort and cpm. A null slot sends
     * nothing.
     */
    public static void reportWfError(UnionAdSlot slot, String source, int errorCode, String errorMessage) {
        if (slot != null) {
            Map<String, String> map = new HashMap<>();
            map.put("slot_id", String.valueOf(slot.getSlotId()));
            map.put("error_code", String.valueOf(errorCode));
            map.put("error_message", errorMessage);
            map.put("source", source);
            map.put("wf_switch", slot.getWf_switch());
            map.put("wf_sort", slot.getWf_sort());
            map.put("cpm", slot.getCpm() + "");
            ReportHandler.onEvent("ad_wf_error", map);
        }
    }

    /**
     * Values below 2000 give 2. Otherwise the digit in the thousands place decides: 26000 becomes
     * "26000", charAt(1) is '6', giving 6. For 2000, charAt(0) is '2', giving 2. Any other digit
     * falls back to 2.
     */
    public static int getCpmLevel(long cpm) {
        if (cpm < 2000) return 2;
        String s = Long.toString(cpm);
        char seventh = s.charAt(s.length() - 4);
        if (seventh == '2') return 2;
        if (seventh == '6') return 6;
        return 2;
    }
}

/*
 * Requests ads for four formats from a server, turns each JSON reply into AdData items, adds slot
 * and config data to them, and passes the result to the caller's listener; it also loads the ad
 * config and holds two static registries. Each load method runs in the same order: check the slot
 * and config, pick the dsp value from the call stack and a process flag, report the slot to the
 * tracker, queue the request, then parse, call setExtraInfo, report fill, and finally load the
 * listener or report an error. While forceBackup is true, failed reward, feed and draw loads still
 * call onLoad, with a placeholder item whose only field is the sdk name "__sdk__tt"; splash loads
 * always report errors. installedApks, keyed by package name, connects registerInstallingApp to
 * installFinish. cacheRewardAds, keyed by uuid, connects cacheRewardVideoAd to useRewardVideoAd,
 * and the uuid reaches the reward activity through the AD_CACHE_INDEX extra.
 */
package com.ixnovio.adx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.safedk.android.utils.Logger;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.ad.video.LocaleAndVideoCache;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.adx.sdk.ad.video.RewardVideoLandscapeActivity;
import com.ixnovio.adx.sdk.component.AdxContentProvider;
import com.ixnovio.adx.sdk.helper.AppInfo;
import com.ixnovio.adx.sdk.helper.KeyBehaviorConfigLoader;
import com.ixnovio.adx.sdk.model.AdData;
import com.ixnovio.adx.sdk.model.DrawVideoAdImpl;
import com.ixnovio.adx.sdk.model.FeedAdImpl;
import com.ixnovio.adx.sdk.model.LoadedAd;
import com.ixnovio.adx.sdk.model.SplashAdImpl;
import com.ixnovio.adx.sdk.network.AdConfig2;
import com.ixnovio.adx.sdk.network.ApiClient;
import com.ixnovio.adx.sdk.network.HttpCallback;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Adx 助手类（核心操作类）
 */
public class AdxHelper {

    /**
     * Every Log call in this class uses this tag, except checkDSP, which logs under the plain tag
     * "AdxHelper".
     */
    public static final String TAG = "AdxHelper UAD";
    /**
     * 广告数据缓存索引值（标识获取哪一个广告位上的缓存数据）
     */
    public static final String AD_CACHE_INDEX = "ad_cache_index";
    /**
     * 广告请求行为:广告来源
     */
    public static final String KEY_REQ_FROM = "req_from";
    /**
     * 广告请求行为:插件标识
     */
    public static final String KEY_IS_PLUGIN = "isPlugin";
    /**
     * 广告请求行为:流量SDK
     */
    public static final String KEY_DSP = "dsp";
    /**
     * 广告位ID
     */
    public static final String KEY_SD_SLOD_ID = "sd_slot_id";
    /**
     * 兜底穿山甲
     */
    public static boolean forceBackup = true;
    /**
     * 标记是否为开发环境
     */
    public static boolean isDev = false;
    /**
     * 用来缓存 已经准备安装的APK信息
     */
    private static Map<String, AdData.AdItem> installedApks = new HashMap<>();
    /**
     * Thread-safe:
     * 缓存已经获取到的激励视频广告
     */
    private static Map<String, LoadedAd> cacheRewardAds;

    /**
     * 请求服务器广告数据
     *
     * @param adSlotId     广告位ID
     * @param requestFrom  广告请求来源
     * @param isRewardAd   是否视频广告
     * @param isPlugin     是否插件（即多进程处理）
     * @param selfAdOrYmb  流量SDK（自售、ymb）
     * @return Call<ResponseBody>
     */
    private static Call<ResponseBody> createHttpRequest(long adSlotId, int requestFrom,
                                                        boolean isRewardAd, int isPlugin,
                                                        String selfAdOrYmb) {
        // 构建请求 Body 使用 ApiClient
        String json = ApiClient.buildRequestBody(adSlotId, requestFrom, isRewardAd, isPlugin, selfAdOrYmb);
        // The JSON built by ApiClient becomes the body with an explicit UTF-8 charset. The same
        // slot, source, plugin flag and dsp values are also sent separately as a string map.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);

        // Every value is stored as a string. The load methods always pass checkDSP's result as the
        // dsp, so that entry is "adx" or "ymb" for them.
        Map<String, String> params = new HashMap<>();
        params.put(KEY_SD_SLOD_ID, String.valueOf(adSlotId));
        params.put(KEY_REQ_FROM, String.valueOf(requestFrom));
        params.put(KEY_IS_PLUGIN, String.valueOf(isPlugin));
        params.put(KEY_DSP, selfAdOrYmb);

        // The call is only built here and returned without being queued; each caller queues it
        // itself.
        Call<ResponseBody> call;
        // Endpoint choice: debug off uses postPrimary, debug on with isDev true uses postLocal,
        // and debug on with isDev false uses postSecondary. isDev is a public static, so changing
        // it affects every request built after the change.
        if (AdTool.getAdTool().isDebug()) {
            // 调试模式：开发或测试环境
            if (isDev) {
                Log.d(TAG, "开发环境");
                call = ApiClient.getInstance().apiService.postLocal(params, requestBody);
            } else {
                Log.d(TAG, "测试环境");
                call = ApiClient.getInstance().apiService.postSecondary(params, requestBody);
            }
        } else {
            // 生产环境
            Log.d(TAG, "生产环境");
            call = ApiClient.getInstance().apiService.postPrimary(params, requestBody);
        }
        return call;
    }

    /**
     * 检查自售广告类型
     *
     * @return adx、ymb
     */
    private static String checkDSP() {
        // "adx" stays the result when no stack frame's class name contains "TGSDKADLiquid", and
        // also when reading the stack throws, because the catch is empty.
        String dsp = "adx";
        try {
            // The stack of the current thread is read, so the result depends on which classes are
            // on this thread's call chain when a load method runs. Code that reaches the load
            // method from another thread or callback carries none of the original caller's frames.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements != null) {
                for (int i = 0; i < elements.length; i++) {
                    if (elements[i].getClassName() != null) {
                        // The match is by substring and stops at the first hit. For example, a
                        // frame whose class is "x.TGSDKADLiquidReward" gives "ymb".
                        if (elements[i].getClassName().contains("TGSDKADLiquid")) {
                            dsp = "ymb";
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        Log.d("AdxHelper", "自售广告请求参数 dsp = " + dsp);
        return dsp;
    }

    /**
     * 检查进程
     *
     * @param context 上下文
     * @return Process 主进程、子进程
     */
    private static int checkProcess(Context context) {
        // 0 marks the app's main process and 1 any other process. A null context, or an exception
        // while checking, leaves the result at 0.
        int process = 0;
        try {
            if (context != null) {
                String packageName = context.getPackageName();
                String currentProcessName = AppInfo.getProcessName(android.os.Process.myPid());
                // The process whose name equals the package name counts as main; a process named
                // "pkg:remote" differs from "pkg" and gives 1. A null name from AppInfo also gives
                // 1, because equals(null) is false.
                if (!packageName.equals(currentProcessName)) {
                    process = 1;
                }
            }
        } catch (Exception e) {

        }
        return process;
    }

    /**
     * 获取ContentProvider的URI值
     *
     * @param context 上下文
     * @return “content://com.ixnovio.adx.sdk.component.AdxContentProvider”
     */
    public static String getProviderUri(Context context) {
        if (context != null) {
            return String.format("content://%1$s.AdxContentProvider", context.getPackageName());
        } else {
            // A null context yields an empty string instead of a URI.
            return "";
        }
    }

    /**
     * 应用安装完成后上报安装埋点，未打开过时启动该应用
     */
    public static void installFinish(Context context, String adPackageName) {
        // The entry is removed, not read, so each registered package gets at most one install
        // report and one launch; a package that was never registered does nothing.
        if (installedApks != null && installedApks.size() > 0) {
            AdData.AdItem adItem = installedApks.remove(adPackageName);
            if (adItem != null) {
                Log.d(TAG, "开始上报自售广告安装埋点");
                // isOpened is read before the tracker call, so the launch decision uses the flag's
                // value from before the install report.
                boolean opened = adItem.isOpened();
                LiquidAdTracker.installed(adItem, true);
                if (!opened) {
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity, and then nothing is started.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(adPackageName);
                    if (intent != null) {
                        // NEW_TASK is needed because the context here may be a non-Activity
                        // context, such as an application or receiver context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivitySafely(context, intent);
                    }
                }
            }
        }

    }

    /**
     * 将正在安装的APK加入安装监听队列
     */
    public static void registerInstallingApp(String packageName, AdData.AdItem adItem) {
        // Empty package names and null items are ignored. Registering the same package twice keeps
        // only the later item.
        if (!TextUtils.isEmpty(packageName) && adItem != null) {
            if (installedApks == null) {
                installedApks = new HashMap<>();
            }
            Log.d(TAG, "添加进安装监听队列 " + packageName);
            installedApks.put(packageName, adItem);
        }
    }

    /**
     * 将额外信息设置到每个AdItem当中
     *
     * @param adItem        广告信息
     * @param slot          广告位
     * @param config        服务器配置
     * @param process       进程位置
     * @param adType        广告类型
     * @param adSourceFrom  广告渲染来源
     */
    private static void setExtraInfo(AdData.AdItem adItem, LiquidAdSlot slot, AdConfig2 config,
                                     int process, int adType, String adSourceFrom) {
        // The slot id, process, ad type and dsp are written onto the item, replacing any values
        // parsed from the server reply. The callers here use type 0 for feed, 2 for splash and 3
        // for both reward and draw video.
        adItem.setSlotId(slot.getSlotId());
        adItem.setProcessType(process);
        adItem.setAdType(adType);
        adItem.setUserId(slot.getUserId());

        adItem.setDsp(adSourceFrom);

        //设置App信息
        adItem.setAppInfo(slot.getAppInfo());
        //设置Web信息
        adItem.setWebInfo(slot.getWebInfo());

        // allowDownload stays false unless setting, settingItem and settingConfig are all
        // non-null; in that case it takes the value of isEnabled.
        boolean allowDownload = false;
        if (config.getSetting() != null
                && config.getSetting().getSettingItem() != null
                && config.getSetting().getSettingItem().getSettingConfig() != null) {
            allowDownload = config.getSetting().getSettingItem()
                    .getSettingConfig().isEnabled();
        }
        adItem.setAllowDownload(allowDownload);

        //设置appId
        adItem.setAppId(config.getAppId());

        // The load timeout is looked up per slot id in the config, so different slots under one
        // config can get different timeouts.
        adItem.setLoadTimeout(config.getLoadTimeout(slot.getSlotId()));
        adItem.setSdkNames(config.getSdkNames());
    }

    /**
     * 缓存获得的视频广告
     *
     * @param loadedAd 激励视频广告
     */
    public static void cacheRewardVideoAd(LoadedAd loadedAd) {
        // The map is created lazily on first use. It is a ConcurrentHashMap because it can be
        // written from a network callback and read on another thread.
        if (cacheRewardAds == null) {
            cacheRewardAds = new ConcurrentHashMap<>();
        }
        if (loadedAd != null) {
            // The ad's uuid is the key, so a second ad with the same uuid replaces the first. A
            // null uuid would make ConcurrentHashMap.put throw.
            cacheRewardAds.put(loadedAd.getUuid(), loadedAd);
        }
    }

    /**
     * 获取缓存的激励视频广告
     *
     * @param uuid 广告唯一标识
     * @return LoadedAd
     */
    public static LoadedAd useRewardVideoAd(String uuid) {
        if (cacheRewardAds != null) {
            // remove makes each lookup single-use: a second call with the same uuid returns null.
            // The result is also null before anything has been cached.
            return cacheRewardAds.remove(uuid);
        }
        return null;
    }

    /**
     * 展示激励视频广告
     *
     * @param activity          上下文
     * @param adOrientation     广告展示横纵向
     * @param uuid              广告uuid
     */
    public static void showRewardVideoAd(Activity activity, int adOrientation, String uuid) {
        // 设置激励视频横纵向（0 为横向）
        Intent intent = new Intent(activity, (adOrientation == 0) ? RewardVideoLandscapeActivity.class : RewardVideoActivity.class);
        // Only the uuid is put in the intent, not the ad itself. The ad is found under that uuid
        // in the cache filled by cacheRewardVideoAd or by the provider call. An orientation of 0
        // opens the landscape activity, and any other value opens the portrait one.
        intent.putExtra(AD_CACHE_INDEX, uuid);
        startActivitySafely(activity, intent);
    }

    /**
     * 激励视频广告请求
     *
     * @param adLiquidAdSlot 广告位
     * @param adConfig2      广告配置信息
     * @param listener       回调
     */
    public static void loadRewardVideoAd(final LiquidAdSlot adLiquidAdSlot, final AdConfig2 adConfig2,
                                         final LiquidRewardVideoAd.RewardVideoAdListener listener) {
        // This check runs synchronously, before any request is sent, so the listener hears about a
        // missing slot or config right away with code -1.
        if (adLiquidAdSlot == null || adConfig2 == null) {
            listener.onError(-1, "激励视频广告配置错误");
            return;
        }
        // 兜底渲染方的判断标识
        String selfAdOrYmb = checkDSP();
        // 获取定义的进程配置信息
        final int process = adLiquidAdSlot.isPlugin() ?
                1 : checkProcess(AdTool.getAdTool().getContext());

        // A plugin slot is always treated as process 1. Otherwise the value comes from
        // checkProcess with the SDK context.
        Log.d(TAG, "请求Liquid激励视频广告 dsp=" + selfAdOrYmb + " process=" + process);
        // The slot is reported before the request is sent, so it is tracked even when the request
        // later fails.
        LiquidAdTracker.realSlot(adLiquidAdSlot);
        // Request source 3 and the reward flag mark this as a reward video request.
        // loadDrawVideoAd sends the same two values.
        Call<ResponseBody> call = createHttpRequest(adLiquidAdSlot.getSlotId(),
                3, true, process, selfAdOrYmb);
        // The callbacks run asynchronously, after this method has returned.
        call.enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                // If the body is not valid JSON, the exception is only printed and null is passed
                // to AdData.parse.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdData adData = AdData.parse(jsonObject);
                // The error code stays 60003 unless the first item is neither an sdk ad nor an apk
                // ad, which sets it to 60013.
                boolean isError = true;
                int code = 60003;
                // A code of 0 means success in ad replies. Only the first item is used and any
                // later items are ignored.
                if (adData != null && adData.getCode() == 0) {
                    List<AdData.AdItem> adDataItems = adData.getItems();
                    if (adDataItems != null && adDataItems.size() > 0) {
                        Log.d(TAG, "Bid message :" + adDataItems.toString());
                        // 如果广告成功成功请求到广告位信息
                        AdData.AdItem adDataItem = adDataItems.get(0);
                        // 此处保存广告横纵向
                        adDataItem.setOrientation(adLiquidAdSlot.getOrientation());
                        setExtraInfo(adDataItem, adLiquidAdSlot, adConfig2, process,
                                3, selfAdOrYmb);
                        Log.d(TAG, "adDataItem message :" + adDataItem.toString());
                        // An sdk-type item is delivered right away. It is not cached, not reported
                        // as a fill and gets no video prefetch.
                        if (AdUtils.isSdkAd(adDataItem)) {
                            Log.d(TAG, "is use ask");
                            if (listener != null) {
                                LoadedAd loadedAd = new LoadedAd();
                                loadedAd.setAdItem(adDataItem);
                                listener.onLoad(loadedAd);
                            }
                            isError = false;
                        } else {
                            if (AdUtils.isApkAd(adDataItem)) {
                                // The ad is cached before the listener is called, so a
                                // showRewardVideoAd call made from inside onLoad can already find
                                // it by uuid.
                                LoadedAd loadedAd = new LoadedAd();
                                loadedAd.setAdItem(adDataItem);
                                // With multi-process support, the LoadedAd is serialized into a
                                // Bundle and cached through the provider method
                                // "method_cache_reward_video_ad". Without it, the ad goes into
                                // this process's static map.
                                if (AdTool.getAdTool().supportMultiProcess()) {
                                    Bundle extras = new Bundle();
                                    extras.putSerializable("ad", loadedAd);
                                    // 多进程时通过AdxContentProvider缓存广告
                                    AdxContentProvider.callProvider(AdTool.getAdTool().getContext().getContentResolver(),
                                            Uri.parse(getProviderUri(AdTool.getAdTool().getContext())),
                                            "method_cache_reward_video_ad", null, extras);
                                } else {
                                    cacheRewardVideoAd(loadedAd);
                                }
                                // Fill is reported before onLoad. After the listener returns, the
                                // first creative's video URL is prefetched into the "video_cache"
                                // folder under the app cache directory.
                                LiquidAdTracker.fill(adDataItem);
                                if (listener != null) {
                                    listener.onLoad(loadedAd);
                                }
                                // 将本次广告的视频数据放置到缓存
                                LocaleAndVideoCache.cacheVideo(new File(AdTool.getAdTool().getContext().getCacheDir(), "video_cache"),
                                        adDataItem.getContent().getCreatives().get(0).getVideoUrl());
                                isError = false;
                            } else {
                                // Only this branch changes the code to 60013; every other failure
                                // keeps 60003.
                                code = 60013;
                            }
                        }
                    }
                }
                // The error is always reported to the tracker. With forceBackup on, the listener
                // still gets onLoad, but with a placeholder item that has only its sdk name set
                // and never went through setExtraInfo.
                if (isError) {
                    Log.d(TAG, "请求Liquid激励视频广告报错" + code);
                    LiquidAdTracker.error(adLiquidAdSlot.getSlotId(), code, "请求Liquid激励视频广告报错");
                    if (listener != null) {
                        if (forceBackup) {
                            LoadedAd loadedAd = new LoadedAd();
                            AdData.AdItem localAdItem = new AdData.AdItem();
                            localAdItem.setSdkName("__sdk__tt");
                            loadedAd.setAdItem(localAdItem);
                            listener.onLoad(loadedAd);
                        } else {
                            listener.onError(code, "请求Liquid激励视频广告报错");
                        }
                    }
                }
            }

            // This runs on transport or HTTP failure and follows the same fallback rule. The
            // server's code and result are passed on only when forceBackup is off.
            @Override
            public void OnFailed(int code, String result) {
                Log.d(TAG, "请求Liquid激励视频广告报错" + code + " : " + result);
                LiquidAdTracker.error(adLiquidAdSlot.getSlotId(), code, "请求Liquid激励视频广告报错");
                if (listener != null) {
                    if (forceBackup) {
                        LoadedAd loadedAd = new LoadedAd();
                        AdData.AdItem localAdItem = new AdData.AdItem();
                        localAdItem.setSdkName("__sdk__tt");
                        loadedAd.setAdItem(localAdItem);
                        listener.onLoad(loadedAd);
                    } else {
                        listener.onError(code, result);
                    }
                }
            }
        });
    }

    /**
     * 开屏广告请求
     *
     * @param adLiquidAdSlot 广告位
     * @param adConfig2      广告配置
     * @param listener       回调
     * @param timeout        广告超时时间
     */
    public static void loadSplashAd(final LiquidAdSlot adLiquidAdSlot, final AdConfig2 adConfig2,
                                    final LiquidSplashAd.SplashAdListener listener, final long timeout) {
        // As with the other formats, a missing slot or config is reported synchronously with code
        // -1, before any request.
        if (adLiquidAdSlot == null || adConfig2 == null) {
            listener.onError(-1, "开屏广告配置错误");
            return;
        }
        // 兜底渲染方的判断标识
        String selfAdOrYmb = checkDSP();
        // 获取定义的进程配置信息
        final int process = adLiquidAdSlot.isPlugin() ?
                1 : checkProcess(AdTool.getAdTool().getContext());

        Log.d(TAG, "请求Liquid开屏广告 dsp=" + selfAdOrYmb + " process=" + process);
        LiquidAdTracker.realSlot(adLiquidAdSlot);
        // Request source 2 with the reward flag off marks a splash request.
        Call<ResponseBody> call = createHttpRequest(adLiquidAdSlot.getSlotId(),
                2, false, process, selfAdOrYmb);
        call.enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdData adData = AdData.parse(jsonObject);
                boolean isError = true;
                int code = 60003;
                if (adData != null && adData.getCode() == 0) {
                    List<AdData.AdItem> adDataItems = adData.getItems();
                    if (adDataItems != null && adDataItems.size() > 0) {
                        // 如果广告成功成功请求到广告位信息
                        AdData.AdItem adDataItem = adDataItems.get(0);
                        // 此处保存开屏广告超时时间
                        adDataItem.setTimeout(timeout);
                        // The splash timeout was set just above, so it sits on the item together
                        // with the fields written by setExtraInfo.
                        setExtraInfo(adDataItem, adLiquidAdSlot, adConfig2, process,
                                2, selfAdOrYmb);
                        // The error flag is cleared as soon as at least one item exists. After
                        // that, the branches below decide which callback the listener gets.
                        isError = false;
                        // There are three outcomes. A valid non-sdk item calls fill and then
                        // onLoad with a SplashAdImpl. An sdk item calls onError(-1) while the
                        // error flag stays clear, so the tracker error below is skipped. Any other
                        // item falls through with code 60003.
                        if (AdUtils.isValidAd(adDataItem) && !AdUtils.isSdkAd(adDataItem)) {
                            Log.d(TAG, "当前数据不为空,且不是占位符:" + !AdUtils.isSdkAd(adDataItem));
                            if (listener != null) {
                                SplashAdImpl splashAd = new SplashAdImpl(adDataItem);
                                LiquidAdTracker.fill(adDataItem);
                                if (listener != null) {
                                    listener.onLoad(splashAd);
                                }
                            }
                        } else if (AdUtils.isSdkAd(adDataItem)) {
                            if (listener != null) {
                                listener.onError(-1, "Liquid开屏广告不支持占位符逻辑");
                            }
                        } else {
                            isError = true;
                        }
                    }
                }
                // Splash ignores forceBackup, so a failure here always ends in onError.
                if (isError) {
                    Log.d(TAG, "请求Liquid开屏广告报错" + code);
                    LiquidAdTracker.error(adLiquidAdSlot.getSlotId(), code, "请求Liquid开屏广告报错");
                    if (listener != null) {
                        listener.onError(code, "请求Liquid开屏广告报错");
                    }
                }
            }

            @Override
            public void OnFailed(int code, String result) {
                // The server's code and result go to the listener unchanged.
                Log.d(TAG, "请求Liquid开屏广告报错" + code + " : " + result);
                LiquidAdTracker.error(adLiquidAdSlot.getSlotId(), code, "请求Liquid开屏广告报错");
                if (listener != null) {
                    listener.onError(code, result);
                }
            }
        });
    }

    /**
     * 信息流广告请求
     *
     * @param adLiquidAdSlot 广告位
     * @param adConfig2      广告配置
     * @param listener       回调
     */
    public static void loadFeedAd(final LiquidAdSlot adLiquidAdSlot, final AdConfig2 adConfig2,
                                  final LiquidFeedAd.FeedAdListener listener) {
        // The same synchronous -1 error is used for a missing slot or config.
        if (adLiquidAdSlot == null || adConfig2 == null) {
            listener.onError(-1, "信息流广告配置错误");
            return;
        }
        // 兜底渲染方的判断标识
        String selfAdOrYmb = checkDSP();
        // 获取定义的进程配置信息
        final int process = adLiquidAdSlot.isPlugin() ?
                1 : checkProcess(AdTool.getAdTool().getContext());

        Log.d(TAG, "请求Liquid信息流广告 dsp=" + selfAdOrYmb + " process=" + process);
        LiquidAdTracker.realSlot(adLiquidAdSlot);
        // Request source 0 with the reward flag off marks a feed request.
        Call<ResponseBody> call = createHttpRequest(adLiquidAdSlot.getSlotId(),
                0, false, process, selfAdOrYmb);
        call.enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdData adData = AdData.parse(jsonObject);
                boolean isError = true;
                int code = 60003;
                if (adData != null && adData.getCode() == 0) {
                    List<AdData.AdItem> adDataItems = adData.getItems();
                    if (adDataItems != null && adDataItems.size() > 0) {
                        // 有可能存在多个流广告位，则需要遍历返回数据
                        List<LiquidFeedAd> expressAdList = new ArrayList<>();
                        // Every item becomes a FeedAdImpl, sdk items included, but only non-sdk
                        // items are reported as fills. For example, three items with one sdk item
                        // give a list of three and two fill reports.
                        for (AdData.AdItem adDataItem : adDataItems) {
                            setExtraInfo(adDataItem, adLiquidAdSlot, adConfig2, process,
                                    0, selfAdOrYmb);
                            expressAdList.add(new FeedAdImpl(adDataItem));
                            if (!AdUtils.isSdkAd(adDataItem)) {
                                LiquidAdTracker.fill(adDataItem);
                            }
                        }
                        if (listener != null) {
                            listener.onLoad(expressAdList);
                        }
                        // Any non-empty item list counts as success, whatever types the items
                        // have.
                        isError = false;
                    }
                }
                if (isError) {
                    Log.d(TAG, "请求Liquid信息流广告报错" + code);
                    LiquidAdTracker.error(adLiquidAdSlot.getSlotId(), code, "请求Liquid信息流广告报错");
                    if (listener != null) {
                        // The fallback list holds exactly one FeedAdImpl wrapping the placeholder
                        // item.
                        if (forceBackup) {
                            List<LiquidFeedAd> expressAdList = new ArrayList<>();
                            AdData.AdItem localAdItem = new AdData.AdItem();
                            localAdItem.setSdkName("__sdk__tt");
                            expressAdList.add(new FeedAdImpl(localAdItem));
                            listener.onLoad(expressAdList);
                        } else {
                            listener.onError(code, "请求Liquid信息流广告报错");
                        }
                    }
                }
            }

            @Override
            public void OnFailed(int code, String result) {
                Log.d(TAG, "请求Liquid信息流广告报错" + code + " : " + result);
                LiquidAdTracker.error(adLiquidAdSlot.getSlotId(), code, "请求Liquid信息流广告报错");
                // Same rule as above: with forceBackup on, a network failure still calls onLoad,
                // with a one-item placeholder list.
                if (listener != null) {
                    if (forceBackup) {
                        List<LiquidFeedAd> expressAdList = new ArrayList<>();
                        AdData.AdItem localAdItem = new AdData.AdItem();
                        localAdItem.setSdkName("__sdk__tt");
                        expressAdList.add(new FeedAdImpl(localAdItem));
                        listener.onLoad(expressAdList);
                    } else {
                        listener.onError(code, result);
                    }
                }
            }
        });
    }

    /**
     * 视频流广告请求
     *
     * @param adLiquidAdSlot 广告位
     * @param adConfig2      广告配置
     * @param listener       回调
     */
    public static void loadDrawVideoAd(final LiquidAdSlot adLiquidAdSlot, final AdConfig2 adConfig2,
                                       final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        // The same synchronous -1 error is used for a missing slot or config.
        if (adLiquidAdSlot == null || adConfig2 == null) {
            listener.onError(-1, "视频流广告配置错误");
            return;
        }
        // 兜底渲染方的判断标识
        String selfAdOrYmb = checkDSP();
        // 获取定义的进程配置信息
        final int process = adLiquidAdSlot.isPlugin() ?
                1 : checkProcess(AdTool.getAdTool().getContext());

        Log.d(TAG, "请求Liquid视频流广告 dsp=" + selfAdOrYmb + " process=" + process);
        LiquidAdTracker.realSlot(adLiquidAdSlot);
        // This sends the same request source 3 and reward flag as loadRewardVideoAd; only the ad
        // type 3 in setExtraInfo and the wrapper class differ.
        Call<ResponseBody> call = createHttpRequest(adLiquidAdSlot.getSlotId(),
                3, true, process, selfAdOrYmb);
        call.enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                // Everything is inside one try block. Any exception here, including a body that is
                // not JSON, is printed and then handled as a failed request.
                try {
                    AdData adData = AdData.parse(new JSONObject(data));
                    boolean isError = true;
                    int code = 60003;
                    if (adData != null && adData.getCode() == 0) {
                        List<AdData.AdItem> adDataItems = adData.getItems();
                        if (adDataItems != null && adDataItems.size() > 0) {
                            List<LiquidDrawVideoAd> lst = new ArrayList<>();
                            // 如果广告成功成功请求到广告位信息
                            for (AdData.AdItem adDataItem : adDataItems) {
                                // Each item gets the same slot, config, process and dsp data
                                // before it is wrapped in a DrawVideoAdImpl.
                                setExtraInfo(adDataItem, adLiquidAdSlot, adConfig2, process,
                                        3, selfAdOrYmb);
                                lst.add(new DrawVideoAdImpl(adDataItem));
                                // Sdk items are added to the list but not reported as fills, as in
                                // the feed load.
                                if (!AdUtils.isSdkAd(adDataItem)) {
                                    LiquidAdTracker.fill(adDataItem);
                                }
                                // 将视频缓存到本地
                                if (AdUtils.isValidAd(adDataItem)) {
                                    // Only items that pass isValidAd get their first creative's
                                    // video prefetched into "video_cache", and this happens before
                                    // the listener is called.
                                    LocaleAndVideoCache.cacheVideo(new File(AdTool.getAdTool().getContext()
                                                    .getCacheDir(), "video_cache"),
                                            adDataItem.getContent().getCreatives().get(0).getVideoUrl());
                                }
                            }
                            if (listener != null) {
                                listener.onLoad(lst);
                            }
                            isError = false;
                        }
                    }
                    // As in the other loads, the error is reported to the tracker first, and the
                    // listener then gets the placeholder list or onError depending on forceBackup.
                    if (isError) {
                        Log.d(TAG, "请求Liquid视频流广告报错" + code);
                        LiquidAdTracker.error(adLiquidAdSlot.getSlotId(), code, "请求Liquid视频流广告报错");
                        if (listener != null) {
                            if (forceBackup) {
                                List<LiquidDrawVideoAd> expressAdList = new ArrayList<>();
                                AdData.AdItem localAdItem = new AdData.AdItem();
                                localAdItem.setSdkName("__sdk__tt");
                                expressAdList.add(new DrawVideoAdImpl(localAdItem));
                                listener.onLoad(expressAdList);
                            } else {
                                listener.onError(code, "请求Liquid视频流广告报错");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions go through OnFailed with code -1 and the exception message, so
                    // they follow the same forceBackup fallback.
                    OnFailed(-1, e.getMessage());
                }

            }

            @Override
            public void OnFailed(int code, String result) {
                Log.d(TAG, "请求Liquid视频流广告报错" + code + " : " + result);
                LiquidAdTracker.error(adLiquidAdSlot.getSlotId(), code, "请求Liquid视频流广告报错");
                if (listener != null) {
                    if (forceBackup) {
                        List<LiquidDrawVideoAd> expressAdList = new ArrayList<>();
                        AdData.AdItem localAdItem = new AdData.AdItem();
                        localAdItem.setSdkName("__sdk__tt");
                        expressAdList.add(new DrawVideoAdImpl(localAdItem));
                        listener.onLoad(expressAdList);
                    } else {
                        // Unlike the other OnFailed handlers, this one sends its own fixed message
                        // instead of the server's result.
                        listener.onError(code, "请求Liquid视频流广告报错");
                    }
                }
            }
        });
    }

    /**
     * 加载用户行为配置
     */
    public static void loadKeyBehaviorConfig(boolean isTest, final KeyBehaviorCallback callback) {
        // Delegates directly; isTest and the callback are passed through unchanged.
        KeyBehaviorConfigLoader.loadKeyBehaviorConfig(isTest, callback);
    }

    /**
     * 请求服务器Adx配置
     *
     * @param configBack 回调
     * @param isTest     是否为测试环境
     */
    public static void loadAdConfig(final ConfigBack configBack, boolean isTest) {
        // The test flag is sent as the string "true" or "false" under the key "isT".
        Map<String, String> params = new HashMap<>();
        params.put("isT", isTest + "");
        // The config request always uses postAdControl, whatever the debug and isDev settings are.
        Call<ResponseBody> call = ApiClient.getInstance().apiService.postAdControl(params);
        call.enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String data) {
                Log.e(TAG, "初始化config接口请求成功, result = " + data);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求成功", Toast.LENGTH_LONG).show();
                }
                // Tracker status 1 is recorded on every HTTP success, before parsing. Status 2 is
                // added later if parsing fails, and status -1 is recorded in OnFailed.
                LiquidAdTracker.config(1, data);
                boolean isError = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    // Config replies mean success with code 1, while ad replies use 0. A different
                    // code, or a missing "data" object, leaves isError false, so neither status 2
                    // nor onSuccess follows.
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            JSONObject as = dataObject.optJSONObject("as");
                            if (as != null) {
                                JSONArray jsonArray = as.optJSONArray("sl");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // The whole raw reply is saved under "ad_config" only when the
                                    // "as" object has a non-empty "sl" array. It is saved before
                                    // updateConfig is called.
                                    SpHelper.setString(AdTool.getAdTool().getContext(), "ad_config", data);
                                    AdxManager.get().updateConfig();
                                    // onSuccess is the callback's only method and is called only
                                    // on this path; failures never reach configBack.
                                    if (configBack != null) {
                                        configBack.onSuccess();
                                    }
                                } else {
                                    isError = true;
                                }
                            } else {
                                isError = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception during parsing or saving, including invalid JSON, is reported
                    // to the tracker as status 2.
                    isError = true;
                }
                if (isError) {
                    // Liquid接口请求数据解析异常
                    LiquidAdTracker.config(2, data);
                }
            }

            @Override
            public void OnFailed(int code, String result) {
                // Only the tracker and the log record a failed config request, plus a toast in
                // debug mode; the callback is not called.
                LiquidAdTracker.config(-1, result);
                Log.e(TAG, "初始化config接口请求失败,code = " + code + " , result = " + result);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * This overload is picked for Activity arguments, such as in showRewardVideoAd. A null intent
     * is logged and then ignored.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }

    /**
     * installFinish passes a plain Context to this overload, which is why it sets NEW_TASK on the
     * intent first.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }

    /**
     * Has only a success callback; callers of loadAdConfig never get a failure signal through it.
     */
    public interface ConfigBack {
        void onSuccess();
    }

}

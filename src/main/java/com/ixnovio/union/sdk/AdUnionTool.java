/*
 * Sets up an ad aggregation layer from a Config made by its Builder and keeps one process-wide
 * instance. initialize creates the instance once but runs init on every call. init registers
 * Activity lifecycle callbacks and a package install receiver, hands each network adapter its key,
 * then configures the underlying AdTool and preloads waterfall video ads once that config has
 * loaded. The keys sit in a map under short names such as af, vg, ut and mx, and getAppId reads
 * them back. If nobody has initialized yet, getAdTool falls back to a setup with debug off and the
 * base channel.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.UnionCustomController;
import com.ixnovio.adx.sdk.network.AdConstants;
import com.ixnovio.union.sdk.install.PackageInstallReceiver;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.util.BoxLogger;
import com.ixnovio.union.sdk.adapter.AdColonyRewardManager;
import com.ixnovio.union.sdk.adapter.FacebookAdInit;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.MaxAdHelper;
import com.ixnovio.union.sdk.adapter.PangleInitializer;
import com.ixnovio.union.sdk.adapter.VungleAds;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.List;

public class AdUnionTool {
    /**
     * Replaced on every init, even with null. The lifecycle callbacks read appKeys from whichever
     * config is current when an Activity is created.
     */
    private Config mConfig;
    private static AdUnionTool mAdTool;

    /**
     * Created and registered only once. Later inits reuse it even when they pass a different
     * context.
     */
    private PackageInstallReceiver mInstallReceiver;
    /**
     * The Application last registered for callbacks. A different Application registers again,
     * while the same one is skipped.
     */
    private Application mLifecycleApplication;
    /**
     * Starts empty and is replaced only when a config carries keys, so a later config without keys
     * keeps the earlier map.
     */
    private HashMap<String, String> mAppKeys = new HashMap<>();

    public static AdUnionTool getAdTool() {
        if (mAdTool == null) {
            // The fallback config has no context, so init logs a failure and returns early. The
            // instance then exists, but nothing has been set up.
            initialize(new AdUnionTool.Builder()
                    .setDebug(false)
                    .setChannel("base")
                    .build());
        }
        return mAdTool;
    }


    public static String getSdkVersionCode() {
        return AdConstants.version;
    }

    public static String getSdkVersionName() {
        return "2.0.7";
    }


    private void init(Config config) {
        this.mConfig = config;
        // A null config or context stops here after mConfig has already been overwritten. From
        // then on isDebug returns false and getContext returns null.
        if (mConfig == null || mConfig.context == null) {
            Log.e("UAD_LOG", "初始化聚合广告SDK失败");
            return;
        }
        // Callbacks are registered once per Application, and only when the context is one. Any
        // other context skips the Unity, IronSource, AdColony and Max setup.
        registerActivityLifeCycle(mConfig.context, mConfig.isDebug);
        BoxLogger.setEnabled(mConfig.isDebug);
        initReceiver(mConfig.context);
        // Without any setAppKey call, none of the adapters below start, and the Activity callbacks
        // skip their network setup as well. A missing single key is passed to its adapter as null.
        if (mConfig.appKeys != null) {
            mAppKeys = mConfig.appKeys;
            KeyBehaviorReport.initSdk(mConfig.context, mAppKeys.get("af"), mConfig.isDebug);
            RewardBackupLoader.initCredentials(mAppKeys.get("chartboost"));
            VungleAds.initVungle(mConfig.context, mAppKeys.get("vg"));
            FacebookAdInit.initAudienceNetwork(mConfig.context, mConfig.isDebug);
            PangleInitializer.init(mConfig.context, mAppKeys.get("pangle"), mConfig.isDebug);
        }
        Log.d("UAD_LOG", "初始化聚合广告SDK成功 debugMode = " + mConfig.isDebug);
        // AdTool receives the same debug, channel, context, report engine, controller and
        // multi-process settings. The waterfall preload starts only from its success callback.
        AdTool.initialize(new AdTool.Builder()
                        .setDebug(mConfig.isDebug)
                        .setChannel(mConfig.channel)
                        .setContext(mConfig.context)
                        .setReportEngine(mConfig.reportEngine)
                        .setUnionCustomController(mConfig.unionCustomController)
                        .supportMultiProcess(mConfig.multiProcess)
                        .build(),
                new AdxHelper.ConfigBack() {
                    @Override
                    public void onSuccess() {
                        Log.d("UAD_LOG", "adConfig加载成功 开始缓存");
                        getAdManager().preLoadWfVideoAd(5000L, null);

                    }
                });
    }

    private void initReceiver(Context context) {
        if (context == null) {
            Log.e("UAD_LOG", "注册安装广播失败");
            return;
        }
        if (mInstallReceiver == null) {
            Log.d("UAD_LOG", "注册安装广播");
            mInstallReceiver = new PackageInstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            // The package scheme is needed because package added and removed broadcasts carry a
            // package data URI; without it the filter matches none of them.
            context.registerReceiver(mInstallReceiver, filter);
        }
    }


    /**
     * 中后台的初始化，建议放在Application 初始化
     */
    public static void initialize(Config config) {
        // The instance is created once, but init runs on every call, so calling initialize again
        // applies a new config to the same instance.
        if (mAdTool == null) {
            synchronized (AdUnionTool.class) {
                if (mAdTool == null) {
                    mAdTool = new AdUnionTool();
                }
            }
        }
        mAdTool.init(config);
    }


    public static class Builder {
        private boolean isDebug;
        private Context context;
        private String channel;
        private ReportEngine reportEngine;
        private UnionCustomController unionCustomController;
        private HashMap<String, String> appKeys;
        private boolean multiProcess;

        public Builder setDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setReportEngine(ReportEngine reporter) {
            this.reportEngine = reporter;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController controller) {
            this.unionCustomController = controller;
            return this;
        }

        /**
         * 设置第三方参数
         */
        public Builder setAppKey(String key, String appKey) {
            if (appKeys == null) {
                appKeys = new HashMap<>();
            }
            appKeys.put(key, appKey);
            return this;
        }

        /**
         * 支持多进程
         */
        public Builder supportMultiProcess(boolean support) {
            this.multiProcess = support;
            return this;
        }

        public Config build() {
            Config config = new Config();
            config.isDebug = this.isDebug;
            config.channel = this.channel;
            config.context = this.context;
            config.reportEngine = this.reportEngine;
            config.multiProcess = this.multiProcess;
            config.appKeys = this.appKeys;
            config.unionCustomController = unionCustomController;
            return config;
        }

    }

    public static class Config {
        private boolean isDebug;
        private String channel;
        private Context context;
        private ReportEngine reportEngine;
        private UnionCustomController unionCustomController;
        private HashMap<String, String> appKeys;
        private boolean multiProcess;

        private HashMap<String, List<UnionAdSlot>> preloadMap;

        private Config() {
        }
    }

    private void registerActivityLifeCycle(Context context, boolean debugMode) {
        // The instanceof check also rejects null. An Activity or other non-Application context
        // registers nothing.
        if (context instanceof Application && context != mLifecycleApplication) {
            mLifecycleApplication = (Application) context;
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Records each created Activity as the current one, then starts the networks
                    // that need an Activity to initialize.
                    UnionActivityUtils.getInstance().setCurrentActivity(activity);
                    if (mConfig.appKeys != null) {
                        String utKey = mConfig.appKeys.get("ut");
                        // isInitialized stops Unity from being set up again when more Activities
                        // are created. An empty or missing ut key skips Unity entirely.
                        if (!TextUtils.isEmpty(utKey) && !UnityAds.isInitialized()) {
                            try {
                                Log.d("UAD_LOG", "UnityAds initialize " + utKey);
                                UnityAds.initialize(activity, utKey, debugMode);
                                Log.d("UAD_LOG", "UnityAds开始初始化,大概需要2-3s");
                            } catch (Exception e) {
                                Log.d("UAD_LOG", "UnityAds初始化失败：" + e.getMessage());
                            }
                        }
                        // Unlike Unity, these three adapters are called again on every Activity
                        // creation, with no check at this level.
                        IronSourceAdLoader.initialize(activity, mConfig.appKeys.get("is"));
                        AdColonyRewardManager.init(activity, mConfig.appKeys.get("adc"));
                        MaxAdHelper.initSdk(activity, mConfig.appKeys.get("mx"), debugMode);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Resumes also update the current Activity, so going back to an earlier screen
                    // makes that screen current again.
                    UnionActivityUtils.getInstance().setCurrentActivity(activity);
                }


                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }


    }

    public AdManager getAdManager() {
        return AdManager.get();
    }

    public boolean isDebug() {
        return mConfig != null && mConfig.isDebug;
    }

    public String getAppId(String key) {
        // A key that is present but mapped to null returns null, not the empty string.
        if (mAppKeys != null && mAppKeys.containsKey(key)) {
            return mAppKeys.get(key);
        }
        return "";
    }

    public Context getContext() {
        // Returns the context from the latest config, or null if there is no config or it has no
        // context.
        return mConfig != null && mConfig.context != null ? mConfig.context : null;
    }
}

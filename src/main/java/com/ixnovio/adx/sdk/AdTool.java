/*
 * Holds the SDK's single process-wide configuration. A Builder fills a Config, initialize wraps it
 * in a new AdTool and publishes that as the shared instance, and the rest of the SDK reads the
 * context, debug flag, channel and report engine through getAdTool. Until initialize runs,
 * getAdTool hands out a placeholder built from an empty Config. initialize must publish its
 * instance before asking AdxManager to reload the cached config, because that reload reads the
 * context back through getAdTool.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;

import com.ixnovio.adx.sdk.tracker.LiquidReportEngine;

/**
 * Adx SDK 入口，保存初始化配置
 */
public class AdTool {
    /**
     * Shared instance, written only under the AdTool class lock, either by getAdTool or by
     * initialize.
     */
    private static AdTool sAdTool;

    private final Config config;
    private final Context context;
    private ReportEngine reportEngine;

    private AdTool(Config config) {
        this.config = config;
        // Keeps the application context rather than the one passed in, so an Activity given to the
        // Builder is not held by this long-lived object. A missing context stays null.
        this.context = config.context == null ? null : config.context.getApplicationContext();
    }

    /**
     * Before initialize this is an instance without context or report engine, so early callers
     * find debug off and reports are dropped.
     */
    public static synchronized AdTool getAdTool() {
        if (sAdTool == null) {
            sAdTool = new AdTool(new Config());
        }
        return sAdTool;
    }

    /**
     * 初始化：设置上报引擎，加载缓存配置，再请求服务器配置
     */
    public static void initialize(Config config, AdxHelper.ConfigBack configBack) {
        AdTool adTool = new AdTool(config);
        // Publishes under the same class lock that getAdTool synchronizes on, so a concurrent
        // getAdTool sees either the old instance or this one.
        synchronized (AdTool.class) {
            sAdTool = adTool;
        }
        // A supplied engine wins. Otherwise the default LiquidReportEngine is built from the
        // stored application context, the debug flag and the channel.
        adTool.reportEngine = config.reportEngine != null ? config.reportEngine
                : new LiquidReportEngine(adTool.context, config.debug, config.channel);
        // Runs after publication so that the cached-config read finds this instance's context and
        // not the placeholder's null one; the server request then follows.
        AdxManager.get().updateConfig();
        AdxHelper.loadAdConfig(configBack, config.debug);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return config.debug;
    }

    public String getChannel() {
        return config.channel;
    }

    public AdxManager getAdxManager() {
        return AdxManager.get();
    }

    public UnionCustomController getUnionCustomController() {
        return config.unionCustomController;
    }

    public boolean supportMultiProcess() {
        return config.multiProcess;
    }

    public ReportEngine getReportEngine() {
        return reportEngine;
    }

    public static class Builder {
        private final Config config = new Config();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            config.reportEngine = reportEngine;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController controller) {
            config.unionCustomController = controller;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.multiProcess = support;
            return this;
        }

        /**
         * Returns the same Config on every call, so setter calls made after build still change it.
         */
        public Config build() {
            return config;
        }
    }

    /**
     * Only Builder.build can create one.
     */
    public static class Config {
        private boolean debug;
        private String channel;
        private Context context;
        private ReportEngine reportEngine;
        private UnionCustomController unionCustomController;
        private boolean multiProcess;

        private Config() {
        }
    }
}

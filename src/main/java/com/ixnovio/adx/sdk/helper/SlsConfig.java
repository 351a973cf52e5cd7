/*
 * Loads the log-service endpoint and key strings from string resources once and exposes them
 * through static getters.
 */
package com.ixnovio.adx.sdk.helper;

import android.content.Context;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.R;

/**
 * SLS 日志服务配置，取自 res/values/sls_settings.xml
 */
public final class SlsConfig {
    private static String endpoint;
    private static String accessKeyId;
    private static String accessKeySecret;

    public static void init() {
        // endpoint doubles as the loaded flag, so later calls skip the reads. Before init, every
        // getter returns null. Reading needs AdTool's context, so initialize must have supplied
        // one.
        if (endpoint == null) {
            Context context = AdTool.getAdTool().getContext();
            endpoint = context.getString(R.string.sls_endpoint);
            accessKeyId = context.getString(R.string.sls_access_key_id);
            accessKeySecret = context.getString(R.string.sls_access_key_secret);
        }
    }

    public static String getEndpoint() {
        return endpoint;
    }

    public static String getAccessKeyId() {
        return accessKeyId;
    }

    public static String getAccessKeySecret() {
        return accessKeySecret;
    }
}

/*
 * Starts the Pangle SDK once with the given app id, single-process mode, coppa set to 0 and the
 * caller's debug flag. The initialized flag is set only in the success callback, so after a
 * failure, or while a start is still running, a later call runs TTAdSdk.init again. Exceptions
 * thrown while building the config or starting are caught and logged.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Pangle SDK wrapper.
 */
public final class PangleInitializer {

    private static boolean initialized;

    public static void init(Context context, String appid, boolean isDebug) {
        // An empty app id is ignored, and so is any call after a successful start.
        if (TextUtils.isEmpty(appid) || initialized) {
            return;
        }
        try {
            Log.d("UAD_LOG", "Pangle appid= " + appid);
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appid).supportMultiProcess(false)
                    .coppa(0)
                    .debug(isDebug)
                    .build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    initialized = true;
                    Log.d("UAD_LOG", "Pangle初始化成功 sInit=" + initialized);
                }

                @Override
                public void fail(int code, String msg) {
                    Log.d("UAD_LOG", "Pangle初始化失败：code=" + code + "msg=" + msg);
                }
            });
        } catch (Exception e) {
            Log.d("UAD_LOG", "Pangle初始化失败：" + e.getMessage());
        }
    }
}

/*
 * Counts key user actions and, once a server config marks the feature active, sends the running
 * total to AppsFlyer under each configured event name. initSdk must run first: it starts AppsFlyer
 * with the application context and queues the config request, whose callback fills the static
 * active flag and event list that report reads.
 */
package com.ixnovio.union.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.KeyBehaviorCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户关键行为上报：按服务器配置把关键行为次数回传给 AppsFlyer
 */
public final class KeyBehaviorReport {
    /**
     * Application context rather than the passed one, so this static field holds no Activity; it
     * stays null until initSdk succeeds, which keeps report silent.
     */
    private static Context context;
    private static boolean active;
    private static List<String> callbackEvents;
    /**
     * Grows on every report call, including calls made before the config arrives, so the first
     * value sent already counts earlier actions. Example: three calls before activation, then one
     * after, sends count 4.
     */
    private static int count;

    public static void initSdk(Context ctx, String afKey, boolean debug) {
        // A null context or empty key leaves everything unset: AppsFlyer is not started and no
        // config request is made.
        if (ctx == null || TextUtils.isEmpty(afKey)) {
            return;
        }
        context = ctx.getApplicationContext();
        AppsFlyerLib.getInstance().init(afKey, null, context);
        AppsFlyerLib.getInstance().start(context);
        final KeyBehaviorCallback callback = new KeyBehaviorCallback() {
            @Override
            public void isActive(boolean isActive) {
                active = isActive;
            }

            @Override
            public void onNewCallbackEvents(List<String> events) {
                callbackEvents = events;
            }

            @Override
            public void onException(int code, String msg) {
                Log.d("KeyBehaviorReport", "关键行为配置加载失败 " + code + " " + msg);
            }
        };
        // Posted: the request's parameters are read from AdTool, which AdUnionTool.init gives its
        // context only after this call.
        new Handler(Looper.getMainLooper()).post(() -> AdxHelper.loadKeyBehaviorConfig(debug, callback));
    }

    /**
     * 记一次关键行为（激励视频展示/关闭），配置生效时把次数随各回传事件上报
     */
    public static void report() {
        count++;
        if (!active || callbackEvents == null || context == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("count", count);
        // Every event in the list gets the same map; an empty list sends nothing, but the count
        // has still grown.
        for (String event : callbackEvents) {
            AppsFlyerLib.getInstance().logEvent(context, event, values);
        }
    }
}

// Stand-in for Pangle com.bytedance.sdk.openadsdk.TTAdSdk: init succeeds for a config with an app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (TextUtils.isEmpty(config.appId)) {
            callback.fail(4000, "appId is empty");
        } else {
            callback.success();
        }
    }
}

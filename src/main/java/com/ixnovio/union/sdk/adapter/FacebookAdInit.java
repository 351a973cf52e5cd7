/*
 * Starts the Audience Network SDK once, but only when an app id for "fb" is configured and the SDK
 * does not already report itself initialized, optionally turning on its debugger first. The init
 * call itself always runs on the main looper: directly when the caller is already on it, otherwise
 * posted through a Handler, with a listener that only logs the result.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.ixnovio.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Map;

public class FacebookAdInit {
    private static final String TAG = FacebookAdInit.class.getSimpleName() + "UAD_LOG";

    private static final Map<String, Object> activityCallbacks = new HashMap<>(4);

    public static void initAudienceNetwork(final Context context, boolean isDebug) {
        // An empty or null app id for "fb" means the network is not configured, so neither the
        // debugger nor the init is touched.
        if (TextUtils.isEmpty(AdUnionTool.getAdTool().getAppId("fb"))) {
            return;
        }
        if (AudienceNetworkAds.isInitialized(context)) {
            return;
        }
        final AudienceNetworkAds.InitListener initListener = new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                Log.i("UAD_LOG", "AudienceNetworkAds onSdkInitialized " + initResult);
            }
        };
        if (isDebug) {
            AdSettings.turnOnSDKDebugger(context);
        }
        boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());

        if (isMainThread) {
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(initListener)
                    .initialize();
        } else {
            // Initialize on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // The posted runnable captures context and the listener, so in this branch the init
            // happens after this method has already returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AudienceNetworkAds
                            .buildInitSettings(context)
                            .withInitListener(initListener)
                            .initialize();
                }
            });
        }
    }

}

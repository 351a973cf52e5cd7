// Stand-in for Vungle com.vungle.warren.Vungle: init succeeds for a non-empty app id; a load answers on the main
// looper (filled for a non-empty placement id); a play runs start, viewed, rewarded, end.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Vungle {
    private static boolean initialized;
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        if (TextUtils.isEmpty(appId)) {
            callback.onError(new VungleException("App id is empty"));
            return;
        }
        initialized = true;
        callback.onSuccess();
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new VungleException("No fill for placement '" + placementId + "'"));
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * The config is ignored and nothing plays: a loaded placement gets start, viewed, rewarded and
     * both onAdEnd calls at once on the caller's thread, always as completed, unlike Vungle, which
     * reports as the viewer watches.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException("No ad available for placement " + placementId));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        callback.onAdRewarded(placementId);
        callback.onAdEnd(placementId, true, false);
        callback.onAdEnd(placementId);
    }
}

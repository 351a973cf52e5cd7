/*
 * Sets up the game's screen. It registers itself as the host for reward ads, marks the ad SDK
 * ready and prepares the banner and feed. It then plays the splash ad in a full-screen container
 * and empties that container when the splash ends.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.ad.AdManager2;
import org.cocos2dx.javascript.box.utils.UserSettings;

/**
 * The game's main Activity. Reward ads are shown on it, and it shows the splash ad in its own
 * container.
 */
public class AppActivity extends Activity {
    /**
     * Set once the SDK has been initialized (BaseApplication runs initAds before any activity).
     * preloadFeed and prepareBannerAd do nothing until then.
     */
    public static boolean isAdInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any ad call, so reward ads requested later find an Activity to show
        // on.
        UserSettings.getInstance().setActivity(this);
        final FrameLayout splashContainer = new FrameLayout(this);
        setContentView(splashContainer);
        // Set before prepareBannerAd and preloadFeed below, so both see the SDK as ready.
        isAdInit = true;
        AdManager2.getInstance().prepareBannerAd(this);
        AdManager2.getInstance().preloadFeed();
        // Show, error and timeout leave the container as it is; only skip and time-over clear it.
        AdManager2.showSplashAd(AdManager2.getSplashSlotId(), splashContainer, new AdManager2.SplashAdCallback() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdError() {
            }

            // Once the splash ends the game is shown again.
            @Override
            public void onAdSkip() {
                splashContainer.removeAllViews();
            }

            @Override
            public void onAdTimeOver() {
                splashContainer.removeAllViews();
            }

            @Override
            public void onAdTimeout() {
            }
        });
    }
}

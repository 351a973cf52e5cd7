/*
 * Starts the game's AppActivity twice against the stub server and echoes the Android log to
 * stdout. The first launch must fetch and cache the ad config unchanged and preload reward videos.
 * The second runs on that cached config and must show the splash, load banner and feed ads, tag
 * requests and log posts with the app version, and reach the ad, config and event hosts over
 * HTTPS. The stub server must be up and the reward cache cleared before the first activity is
 * built, and the second-launch checks only hold after the first launch has cached the config.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.Wait;
import com.ixnovio.adx.sdk.Wifi;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.union.sdk.AdManager;

import org.cocos2dx.javascript.ad.AdManager2;
import org.cocos2dx.javascript.box.utils.UserSettings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * The start of the program: runs the game as a user would, printing what it logs. The application
 * (BaseApplication) is created lazily, so the stand-in server is up before it starts the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLaunchTest {

    @Test
    public void firstLaunchCachesConfigThenSecondLaunchShowsAds() throws Exception {
        // Echoes every log line to stdout; stopPrinting turns this off after the test.
        ShadowLog.stream = System.out;
        StubServer.ensureStarted();
        Wifi.connect(RuntimeEnvironment.getApplication());
        // Cleared so the cache checked below can only have been filled by this launch.
        AdManager.cacheRewardVideoAd.clear();

        // First launch: the SDK starts, fetches the ad config and preloads reward videos.
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        // Building the activity makes it the one the game's settings hold.
        assertSame(first.get(), UserSettings.getInstance().getActivity());
        assertTrue("config cached", Wait.until(() ->
                SpHelper.getString(RuntimeEnvironment.getApplication(), "ad_config", null) != null, 20));
        // The cached config must equal the stub file byte for byte.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/data/ad_config.json")), "UTF-8"),
                SpHelper.getString(RuntimeEnvironment.getApplication(), "ad_config", null));
        assertEquals("mx", AdxManager.get().getConfig().getAdSourceList(AdManager2.rewardSlotId).get(0).getSource());
        assertTrue("reward cache filled", Wait.until(() ->
                AdManager.cacheRewardVideoAd.values().stream().anyMatch(list -> !list.isEmpty()), 30));
        // Tears the first activity down fully before the second is created.
        first.pause().stop().destroy();

        // Second launch, on the cached config: splash in its container, banner and feed.
        ShadowLog.clear();
        // Posts before this count belong to the first launch, and the ad_real_slot check below
        // skips them.
        int postsBefore = StubServer.logPosts().size();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The content view's first child is the container the splash is drawn into.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(container);
        assertTrue("splash shown", Wait.until(() -> container.getChildCount() > 0, 20));
        assertTrue("banner loaded", Wait.until(() ->
                logged("AdLiquid", "(banner广告预加载成功|BannerView：onLoad list \\[[^\\]]).*"), 20));
        assertTrue("feed loaded", Wait.until(() -> logged("AdLiquid", "图文广告(预加载成功|异步加载成功：list).*"), 20));

        // Ad requests and log records carry the app's version, the requests the device fields after carrier.
        assertTrue(logged("AdUtils", "requestBody=.*\"vername\":\"1.0\".*\"connectiontype\":1,.*\"imsi\".*"));
        assertTrue(StubServer.logPosts().stream().anyMatch(post -> post.contains("\"version_name\":\"1.0\"")));
        // ad_real_slot writes is_plugin in ad_fill's form, the process flag "0" or "1".
        assertTrue(Wait.until(() -> StubServer.logPosts().stream().skip(postsBefore)
                .anyMatch(post -> post.matches("(?s).*\"ad_real_slot\".*\"is_plugin\":\"0\".*")), 20));
        assertTrue(StubServer.logPosts().stream().anyMatch(post -> post.matches("(?s).*\"ad_fill\".*\"is_plugin\":\"0\".*")));
        // The ad, config and event hosts are reached over TLS, each request with the parameters built for it.
        assertTrue(requested("https://am\\.control\\.example/appclient/adcontrol\\?.*isT=false.*"));
        assertTrue(requested("https://xad\\.adplatform\\.example/\\?.*sd_slot_id=" + AdManager2.getSplashSlotId() + ".*"));
        assertTrue(Wait.until(() -> requested("https://stats\\.eventhub\\.example/sdk/event\\?.*is_test=.*"), 10));
    }

    @After
    public void stopPrinting() {
        // Detaches the log from stdout so later tests in this JVM print nothing.
        ShadowLog.stream = null;
    }

    private static boolean requested(String regex) {
        // The stub server records requests as method and URL, so "POST " anchors the match.
        return StubServer.requests().stream().anyMatch(request -> request.matches("POST " + regex));
    }

    private static boolean logged(String tag, String regex) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // (?s) lets "." match line breaks, so a multi-line message can still match.
            if (item.msg.matches("(?s)" + regex)) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Runs the game's own ad formats end to end against StubServer. startApp connects Wi-Fi, waits for
 * AdTool's config and sets AppActivity.isAdInit. Each test then drives AdManager2, AdxHelper or
 * AdManager and waits on worker threads with Wait.until, which also runs the paused main looper.
 * Callbacks append short names to events, and clicks are checked through the intents the shadow
 * Application records. Static state that a test changes, such as splashSlotId, is restored in
 * finally.
 */
package com.ixnovio.adx.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnovio.adx.sdk.model.LoadedAd;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import cn.jzvd.Jzvd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ad.AdManager2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The game's own ads (splash, feed, banner, draw video, clicks, installs) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdxAdsTest {
    /**
     * Every click-through in the served ads ends with this path.
     */
    private static final String LANDING = "/media/landing.html";
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // The network must be reported as connected before the config request goes out; the wait
        // allows 20 s for the config to arrive.
        Wifi.connect(app);
        assertTrue("config", Wait.until(() -> AdTool.getAdTool().getAdxManager().getConfig() != null, 20));
        // Set by hand because AppActivity, which would otherwise set it, is not created in these
        // tests.
        AppActivity.isAdInit = true;
    }

    @Test
    public void splashRendersCountsDownSkipsClicksAndReportsError() throws Exception {
        FrameLayout container = activityContainer();
        AdManager2.showSplashAd(AdManager2.getSplashSlotId(), container, splashCallback());
        assertTrue(Wait.until(() -> container.getChildCount() > 0, 10));
        assertEquals("show", events.get(0));
        TextView jump = container.findViewById(R.id.splash_jump_button);
        String start = jump.getText().toString();
        // The countdown label must change within 3 s, which shows the timer runs on the looper.
        assertTrue(start, Wait.until(() -> !start.equals(jump.getText().toString()), 3));
        jump.performClick();
        // Skip must be the second event, right after show.
        assertEquals("skip", events.get(1));
        // The image is still clickable after a skip and opens the landing page.
        container.findViewById(R.id.splash_image).performClick();
        assertTrue(nextStarted().getDataString().endsWith(LANDING));

        // Slot 1000001 must end in onAdError rather than never calling back.
        AdManager2.showSplashAd(1000001, activityContainer(), splashCallback());
        assertTrue(Wait.until(() -> events.contains("error"), 10));

        // An item without a creative is an error too, not a wait for the timeout.
        events.clear();
        AdManager2.showSplashAd(1723300, activityContainer(), splashCallback());
        assertTrue(Wait.until(() -> events.contains("error"), 10));

        // An answer slower than the slot's 500 ms timeout fails once; the request is not sent again.
        events.clear();
        AdManager2.showSplashAd(1723200, activityContainer(), splashCallback());
        assertTrue(Wait.until(() -> !events.isEmpty(), 10));
        assertEquals("error", events.get(0));
        // StubServer.requests() keeps every request received, and exactly one must carry this
        // slot's sd_slot_id.
        assertEquals(1, StubServer.requests().stream().filter(r -> r.contains("sd_slot_id=1723200")).count());
    }

    @Test
    public void feedLoadsWithView() throws Exception {
        activityContainer();
        // preloadFeed runs first; loadFeedAd2 then reports through its callback once an ad is
        // ready.
        AdManager2.getInstance().preloadFeed();
        UnionFeedAd[] got = {null};
        AdManager2.getInstance().loadFeedAd2(new AdManager2.FeedAdCallback() {
            @Override
            public void onFeedLoad(UnionFeedAd ad) {
                got[0] = ad;
            }

            @Override
            public void onFeedError() {
                events.add("error");
            }
        });
        assertTrue(Wait.until(() -> got[0] != null, 10));
        assertTrue(hasText(got[0].getView(), "Fruit Party"));
        // loadFeedAd3 returns its ad directly, here with a null callback, and that ad must already
        // have a view.
        UnionFeedAd again = AdManager2.getInstance().loadFeedAd3(300, 0, null);
        assertNotNull(again.getView());

        // A landing page opens in the one listed browser that is installed.
        PackageInfo firefox = new PackageInfo();
        firefox.packageName = "org.mozilla.firefox";
        // This is the only installed browser package, so the click intent must name it as its
        // target.
        shadowOf(app.getPackageManager()).installPackage(firefox);
        got[0].getView().performClick();
        Intent opened = nextStarted();
        assertTrue(opened.getDataString().endsWith(LANDING));
        assertEquals("org.mozilla.firefox", opened.getPackage());
    }

    @Test
    public void accountSplashTappedInAppActivityShowsOpenAppDialog() throws Exception {
        // splashSlotId is static and read by AppActivity, so it is pointed at the banner slot,
        // whose ad is an account ad. The finally block restores it for the other tests.
        int splashSlot = AdManager2.splashSlotId;
        AdManager2.splashSlotId = AdManager2.getBannerSlotId(); // the server's WeChat account ad
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            // The first child of the content frame is the container that AppActivity passed to
            // showSplashAd.
            ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(Wait.until(() -> container.findViewById(R.id.splash_image) != null, 10));
            container.findViewById(R.id.splash_image).performClick();
            // Tapping an account ad opens a dialog with the copied-number hint instead of starting
            // an Activity.
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.number_copied_hint));
        } finally {
            AdManager2.splashSlotId = splashSlot;
        }
    }

    @Test
    public void bannerLoadsWithView() throws Exception {
        // prepareBannerAd receives the new Activity's context before the banner is loaded.
        AdManager2.getInstance().prepareBannerAd(activityContainer().getContext());
        UnionBannerAd[] got = {null};
        AdManager2.getInstance().loadBannerAd2(600, 0, new AdManager2.BannerAdCallback() {
            @Override
            public void onBannerLoad(UnionBannerAd ad) {
                got[0] = ad;
            }

            @Override
            public void onBannerError() {
            }
        });
        assertTrue(Wait.until(() -> got[0] != null, 10));
        assertTrue(hasText(got[0].getView(), "Follow us on WeChat"));
    }

    @Test
    public void drawVideoAdsRenderAndPlay() throws Exception {
        FrameLayout container = activityContainer();
        // Slot 1725100 serves two draw video ads.
        List<LiquidDrawVideoAd> ads = loadDrawAds(1725100);
        assertEquals(2, ads.size());
        for (LiquidDrawVideoAd ad : ads) {
            // The listener is set before render so each onRenderSuccess is recorded; two ads must
            // give two "rendered" events.
            ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onRenderSuccess(View view, int width, int height) {
                    events.add("rendered");
                }
            });
            ad.render();
            // Each rendered view shows that ad's own title, and its video layout is visible.
            assertTrue(hasText(ad.getView(), ad.getTitle()));
            assertEquals(View.VISIBLE, ad.getView().findViewById(R.id.ad_draw_video_layout).getVisibility());
        }
        assertEquals(2, events.size());
        assertEquals("立即下载 >", ads.get(0).getActiveText());

        // Logo, title and description stand in that order in the lower half while the card is hidden.
        View view = ads.get(0).getView();
        container.addView(view);
        // Runs the pending layout on the main looper, so the heights and positions below are real
        // values.
        shadowOf(getMainLooper()).idle();
        // top starts at half the card's height and then becomes each child's bottom. With a 1000
        // px view, the logo must start at y 500 or more, and the title must start at or below the
        // logo's bottom.
        int top = view.getHeight() / 2;
        for (int id : new int[]{R.id.ad_draw_logo, R.id.ad_draw_title_tv, R.id.ad_draw_desc_tv}) {
            View child = view.findViewById(id);
            assertTrue(child.getHeight() > 0 && child.getTop() >= top && child.getBottom() <= view.getHeight());
            top = child.getBottom();
        }
        // Starting the video puts the Jzvd player into its preparing state once the looper runs.
        ads.get(0).startVideo();
        shadowOf(getMainLooper()).idle();
        assertEquals(Jzvd.STATE_PREPARING, ((Jzvd) view.findViewById(R.id.ad_draw_video_layout)).state);

        // A page that is not JSON ends like a failed request, in the placeholder fallback.
        assertEquals(1, loadDrawAds(1725200).size());
    }

    @Test
    public void multiProcessRewardVideoIsCachedThroughProvider() throws Exception {
        // With multi-process support, the reward load goes through a ContentProvider, which shows
        // up as log lines under the AdxContentProvider tag.
        AdUnionTool.initialize(new AdUnionTool.Builder().setContext(app).setChannel("google").supportMultiProcess(true).build());
        LoadedAd[] got = {null};
        AdxHelper.loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(1722100).build(),
                AdTool.getAdTool().getAdxManager().getConfig(), new LiquidRewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(LoadedAd ad) {
                        got[0] = ad;
                    }
                });
        assertTrue(Wait.until(() -> got[0] != null, 10));
        assertTrue(ShadowLog.getLogsForTag("AdxContentProvider").size() > 0);
        // useRewardVideoAd looks the loaded ad up again by its UUID and must return the item the
        // server served.
        assertEquals("reward-1722100-1", AdxHelper.useRewardVideoAd(got[0].getUuid()).getAdItem().getUuid());
    }

    @Test
    public void splashTimesOutOnce() throws Exception {
        // With a 0 ms timeout, only onTimeout may be reported, even after the data arrives.
        AdManager.get().loadSplashAd(new UnionAdSlot.Builder().setSlotId(AdManager2.getSplashSlotId()).build(),
                new UnionSplashAd.UnionSplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        events.add("error");
                    }

                    @Override
                    public void onLoad(UnionSplashAd ad) {
                        events.add("load");
                    }

                    @Override
                    public void onTimeout() {
                        events.add("timeout");
                    }
                }, 0);
        // Waits until AdxHelper's log shows the response was handled, so a late load or error
        // would have had its chance to fire.
        assertTrue(Wait.until(() -> ShadowLog.getLogsForTag("AdxHelper UAD").stream()
                .anyMatch(log -> log.msg.startsWith("当前数据不为空")), 10));
        // Flushes callbacks posted to the main thread, so a late onLoad or onError would appear in
        // events.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("timeout"), events);
    }

    /**
     * Loads draw ads for a slot and waits up to 10 s for a non-empty list. onError is ignored, so
     * a failure shows up as that wait failing.
     */
    private List<LiquidDrawVideoAd> loadDrawAds(long slotId) throws Exception {
        List<LiquidDrawVideoAd> ads = new ArrayList<>();
        AdxHelper.loadDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(slotId).build(),
                AdTool.getAdTool().getAdxManager().getConfig(), new LiquidDrawVideoAd.DrawVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(List<LiquidDrawVideoAd> list) {
                        ads.addAll(list);
                    }
                });
        assertTrue(Wait.until(() -> !ads.isEmpty(), 10));
        return ads;
    }

    /**
     * Each call builds a fresh resumed Activity and makes a new FrameLayout its whole content.
     */
    private FrameLayout activityContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /**
     * Pops the next Activity start recorded on the Application, failing if there is none.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Maps each splash callback to a short event name in events.
     */
    private AdManager2.SplashAdCallback splashCallback() {
        return new AdManager2.SplashAdCallback() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdError() {
                events.add("error");
            }

            @Override
            public void onAdSkip() {
                events.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                events.add("timeover");
            }

            @Override
            public void onAdTimeout() {
                events.add("timeout");
            }
        };
    }

    /**
     * Searches depth-first for a TextView whose text equals text exactly; any other leaf view
     * counts as no match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}

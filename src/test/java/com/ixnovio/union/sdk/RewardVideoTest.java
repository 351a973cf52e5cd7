/*
 * Plays the game's reward video through AdManager2 against the stub server's config. Each test
 * rewrites the reward slots in the cached config JSON and then has AdxManager reread it. setUp
 * waits for a fresh config and initialises every network, so later slot rewrites can name any
 * source. play and showRewardVideo record the outcome in result as "source:rewarded" or "error",
 * taking the source from the ad passed to onLoad. Lower-level tests drive RewardVideoLoader,
 * RewardBackupLoader and the network helpers directly, collecting "load"/"error" strings through
 * listener.
 */
package com.ixnovio.union.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixnovio.adx.sdk.Wait;
import com.ixnovio.adx.sdk.Wifi;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.ad.video.RewardVideoActivity;
import com.ixnovio.adx.sdk.model.AdData;
import com.ixnovio.union.sdk.adapter.AdColonyRewardManager;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.MaxAdHelper;
import com.ixnovio.union.sdk.adapter.VungleAds;
import com.ixnovio.union.sdk.install.PackageInstallReceiver;
import com.ixnovio.union.sdk.reward.RewardBackupLoader;
import com.ixnovio.union.sdk.reward.RewardVideoLoader;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.javascript.ad.AdManager2;
import org.cocos2dx.javascript.box.utils.UserSettings;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The game's reward video (AdManager2.showRewardVideoAd) through each network, with the server's config
 * whose reward slots are rewritten per test; then the waterfall, backup, timeout and cache rules.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RewardVideoTest {
    /**
     * SLOT is the slot the non-forced plays use, and FORCE_SLOT the one configured for forced
     * plays.
     */
    private static final long SLOT = 1722100L, FORCE_SLOT = 1726100L;
    private Activity activity;
    /**
     * Written by ad callbacks and polled by Wait.until, so the writes must be visible across
     * threads.
     */
    private volatile String result;
    /**
     * onAdClose reads this to name the source, so onLoad must have run before the close.
     */
    private UnionRewardVideoAd loaded;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        Wifi.connect(context());
        // This test's application fetches the config anew: wait for that, not for an earlier test's copy.
        SpHelper.setString(context(), "ad_config", null);
        // Drops ads cached by an earlier test so a play loads through the configured slot.
        AdManager.cacheRewardVideoAd.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdManager2 works through the game's settings, which need the current activity.
        UserSettings.getInstance().setActivity(activity);
        // slot() edits this cached config, so nothing may run until the fetch has stored it.
        assertTrue("config loaded", Wait.until(() -> SpHelper.getString(context(), "ad_config", null) != null, 20));
        // Each network is initialised up front so any test's slot can route to it.
        UnityAds.initialize(activity, "game-1", false);
        IronSourceAdLoader.initialize(activity, "is-app");
        VungleAds.initVungle(activity, "vg-app");
        AdColonyRewardManager.init(activity, "adc-app&adc-key");
    }

    @Test
    public void max() throws Exception {
        slot(SLOT, "wf", "mx:mx-r");
        slot(FORCE_SLOT, "wf", "mx:mx-i");
        // Once unforced on SLOT and once forced on FORCE_SLOT, each played by Max.
        for (boolean force : new boolean[]{false, true}) {
            assertEquals("mx:true", play(force));
            // Showing the used ad again fails to display, and the game hears of it.
            result = null;
            loaded.showRewardVideoAd(activity);
            assertEquals("error", result);
        }
        // Without a current activity, and after the last retry of a unit with no fill, the load ends in an error.
        List<String> got = new ArrayList<>();
        // With no current activity the Max load fails at once with 60001, which is why that error
        // comes first.
        UnionActivityUtils.getInstance().setCurrentActivity(null);
        MaxAdHelper.loadRewardVideoAd(emptyUnit(SLOT), listener(got), "", false);
        UnionActivityUtils.getInstance().setCurrentActivity(activity);
        MaxAdHelper.loadRewardVideoAd(emptyUnit(SLOT), listener(got), "", false);
        MaxAdHelper.loadRewardVideoAd(emptyUnit(FORCE_SLOT), listener(got), "", false);
        // Thirty seconds of fake time let the retries of both empty units run out, each ending in
        // 60007.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Arrays.asList("error 60001", "error 60007", "error 60007"), got);
    }

    @Test
    public void ironSource() throws Exception {
        slot(SLOT, "wf", "is:is-r");
        slot(FORCE_SLOT, "wf", "is:is-i");
        assertEquals("is:true", play(false));
        assertEquals("is:true", play(true));
    }

    @Test
    public void unity() throws Exception {
        slot(SLOT, "wf", "ut:ut-r");
        assertEquals("ut:true", play(false));
    }

    @Test
    public void vungleAndKeyBehaviour() throws Exception {
        slot(SLOT, "wf", "vg:vg-r");
        // Play starts only after an sdk/event request has reached the stub server.
        assertTrue(Wait.until(() -> StubServer.requests().toString().contains("sdk/event"), 10));
        assertEquals("vg:true", play(false));
        // Show and close each count as a key behaviour, sent to AppsFlyer with the config's events.
        assertTrue(Wait.until(() -> logged("AppsFlyer", "logEvent af_reward_3 \\{count=\\d+\\}"), 5));
    }

    @Test
    public void adColony() throws Exception {
        slot(SLOT, "wf", "adc:adc-r");
        assertEquals("adc:true", play(false));
    }

    @Test
    public void adxVideoPlaysInItsActivity() throws Exception {
        slot(SLOT, "wf", "adx:adx-r");
        // Not via play, because the ADX ad shows in an activity the test must start itself.
        showRewardVideo(false);
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the video activity is built from it here.
        RewardVideoActivity video = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        assertTrue("video ended", Wait.until(() -> video.findViewById(R.id.reward_ad_close) != null
                && video.findViewById(R.id.reward_ad_close).isShown(), 30));
        // Cleared just before the close, so the refill checked below can only come from that
        // close.
        AdManager.cacheRewardVideoAd.clear();
        video.findViewById(R.id.reward_ad_close).performClick();
        assertTrue(Wait.until(() -> result != null, 5));
        assertEquals("adx:true", result);
        // Its close fills the slot's cache again, as every network's does.
        assertTrue(Wait.until(() -> AdManager.cacheRewardVideoAd.containsKey(SLOT)
                && !AdManager.cacheRewardVideoAd.get(SLOT).isEmpty(), 10));
    }

    /**
     * The empty units of ut and adc fail, so the waterfall reaches vg. Without vg it runs out and
     * the game hears an error.
     */
    @Test
    public void waterfallFallsBackOnFailureAndErrsAtItsEnd() throws Exception {
        slot(SLOT, "wf", "ut:", "adc:", "vg:vg-w");
        assertEquals("vg:true", play(false));
        slot(SLOT, "wf", "ut:", "adc:");
        assertEquals("error", play(false));
        // A null slot ends in the listener's error, as the loaders answer it.
        List<String> got = new ArrayList<>();
        AdManager.get().loadRewardVideoAd(null, "", listener(got));
        assertEquals(Arrays.asList("error 60001"), got);
    }

    @Test
    public void slotWithoutWaterfallTakesTheBackupList() throws Exception {
        // ut is chosen by weight; it fails with no unit, its backup "__sdk__ut" too, then "__sdk__vg" loads.
        slot(FORCE_SLOT, "dsp", "ut::1", "vg:vg-b:0");
        assertEquals("vg:true", play(true));
    }

    @Test
    public void timeoutMovesOnToTheNextSourceOrErrs() throws Exception {
        slot(SLOT, "wf", "vg:vg-t");
        slot(FORCE_SLOT, "dsp", "vg:vg-t:1");
        List<String> got = new ArrayList<>();
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(SLOT).build();
        // A 3000 ms wait on the loader's slot lets each timeout fire within the Wait.until bound.
        adSlot.setWait_time(3000);
        // The loader gets a copy of SLOT's list, which holds only the vg entry.
        RewardVideoLoader waterfall = new RewardVideoLoader(adSlot,
                new ArrayList<>(AdxManager.get().getConfig().getAdSourceList(SLOT)), listener(got), false);
        // A network that never answers: only the timeout moves on, to the next entry or, at the end, to 60001.
        waterfall.startTimeout("ut", null);
        assertTrue(Wait.until(() -> got.size() == 1, 10));
        waterfall.startTimeout("vg", null);
        assertTrue(Wait.until(() -> got.size() == 2, 10));
        // Without a waterfall the backup list is walked: "__sdk__ut" has no unit here, "__sdk__vg" loads.
        UnionAdSlot forceSlot = new UnionAdSlot.Builder().setSlotId(FORCE_SLOT).setIsForce(true).build();
        forceSlot.setWait_time(3000);
        // A backup loader on the forced slot, timed out on ut, moves on through the backup list.
        new RewardBackupLoader(forceSlot, "ut", listener(got)).startTimeout("ut", null);
        assertTrue(Wait.until(() -> got.size() == 3, 10));
        // "ut" is not in the list, so its timeout moves to vg and loads it. "vg" is the last
        // entry, so its timeout ends in 60001. The backup walk loads vg.
        assertEquals(Arrays.asList("load vg", "error 60001", "load vg"), got);

        // A failure before the timeout is the only answer: the timeout is cancelled.
        got.clear();
        // An is entry with no unit fails before any timeout can fire.
        slot(FORCE_SLOT, "wf", "is:");
        new RewardVideoLoader(emptyUnit(FORCE_SLOT), new ArrayList<>(AdxManager.get().getConfig().getAdSourceList(FORCE_SLOT)),
                listener(got), false).loadBackup("");
        // Idling 10 s, past the 8000 ms wait_time that slot() writes, shows the cancelled timeout
        // adds no second answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("error 60007"), got);
    }

    @Test
    public void cacheServesTheHighestValidCpmAndDropsExpired() throws Exception {
        // adc has the highest cpm (50), but its 1 ms valid time leaves it expired. ut at 40 is
        // therefore the highest valid entry and is served, while vg at 30 stays cached.
        preload("vg:vg-c:30", "adc:adc-c:50:1", "ut:ut-c:40");
        assertEquals("ut:true", play(false, false));
        assertTrue(AdManager.cacheRewardVideoAd.get(SLOT).stream().anyMatch(ad -> "vg".equals(ad.source())));
        assertTrue(AdManager.cacheRewardVideoAd.get(SLOT).stream().noneMatch(ad -> "adc".equals(ad.source())));
        // The dropped expired ad is reported to the log server as ad_cache_timeout.
        assertTrue(Wait.until(() -> StubServer.logPosts().toString().contains("ad_cache_timeout"), 20));

        // A waterfall step whose source already has a higher cpm in the cache loads nothing.
        List<String> got = new ArrayList<>();
        // vg is already cached at cpm 30, above this step's 20, so the step loads nothing and the
        // listener hears nothing.
        slot(SLOT, "wf", "vg:vg-c:20");
        new RewardVideoLoader(new UnionAdSlot.Builder().setSlotId(SLOT).build(),
                new ArrayList<>(AdxManager.get().getConfig().getAdSourceList(SLOT)), listener(got), false).loadBackup("");
        shadowOf(getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), got);
    }

    @Test
    public void ironSourcePreloadKeepsWaterfallCpmAndRealSlot() throws Exception {
        preload("is:is-p:70.5");
        UnionRewardVideoAd ad = AdManager.cacheRewardVideoAd.get(SLOT).get(0);
        // The cached ad keeps the waterfall's cpm and SLOT's id, not values of its own.
        assertEquals(70.5, ad.getCpm(), 0);
        assertEquals(SLOT, ad.getAdInfo().getSlotId());
        assertTrue(ad.isValid());
        assertEquals("is:true", play(false, false));
        // The close preloads the unit again; a live request while that video is available gets it too.
        assertTrue(Wait.until(() -> AdManager.cacheRewardVideoAd.get(SLOT).size() == 1, 10));
        assertEquals("is:true", play(false));
    }

    @Test
    public void installBroadcastReportsAndLaunchesTheInstalledAd() throws Exception {
        // A launcher activity for the package lets the receiver resolve and start its main
        // activity.
        ComponentName main = new ComponentName("com.example.ballblast", "com.example.ballblast.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The package name is held until the install arrives, even across a garbage collection.
        AdxHelper.registerInstallingApp(new String("com.example.ballblast"), new AdData.AdItem());
        System.gc();
        // The package: URI carries the name the receiver matches against the registered app.
        new PackageInstallReceiver().onReceive(context(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ballblast")));
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertTrue(Wait.until(() -> StubServer.logPosts().stream()
                .anyMatch(post -> post.matches("(?s).*\"event_name\"\\s*:\\s*\"ad_installed\".*")), 20));
    }

    /** Preloads the slot once per waterfall entry and waits until each is cached. */
    private void preload(String... entries) throws Exception {
        // Starts empty, so the size checks below count only this preload's ads.
        AdManager.cacheRewardVideoAd.clear();
        for (int i = 0; i < entries.length; i++) {
            // Each entry becomes the slot's sole waterfall entry before its own preload, so
            // entries cache one at a time.
            slot(SLOT, "wf", entries[i]);
            AdManager.get().preLoadWfVideoAd(0L, Arrays.asList(SLOT));
            // A final copy for the lambda; after entry i the cache must hold i + 1 ads.
            int n = i + 1;
            assertTrue(Wait.until(() -> AdManager.cacheRewardVideoAd.containsKey(SLOT)
                    && AdManager.cacheRewardVideoAd.get(SLOT).size() == n, 10));
        }
    }

    private String play(boolean force) throws Exception {
        return play(force, true);
    }

    /** Shows the game's reward video; "source:rewarded" once it closes, or "error". */
    private String play(boolean force, boolean clearCache) throws Exception {
        // Runs pending main-looper work, such as that queued by a config update, before the play
        // starts.
        shadowOf(getMainLooper()).idle();
        if (clearCache) {
            AdManager.cacheRewardVideoAd.clear();
        }
        showRewardVideo(force);
        assertTrue(Wait.until(() -> result != null, 20));
        return result;
    }

    private void showRewardVideo(boolean force) {
        // Cleared first, so Wait.until sees only this play's outcome.
        result = null;
        AdManager2.getInstance().showRewardVideoAd(new AdManager2.RewardVideoCallback() {
            public void onRewardShow(String scene) {
            }

            public void onVideoComplete(String scene) {
            }

            public void onError(String scene) {
                result = "error";
            }

            public void onLoad(UnionRewardVideoAd ad) {
                loaded = ad;
            }

            public void onAdClose(String scene, boolean rewardVerified) {
                // For example, a Vungle ad closed with the reward verified gives "vg:true".
                result = loaded.source() + ":" + rewardVerified;
            }
        }, "scene", force);
    }

    /**
     * An empty unit id gives any loader nothing to request, so its load fails.
     */
    private static UnionAdSlot emptyUnit(long id) {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(id).build();
        slot.setUnitId("");
        return slot;
    }

    private static UnionRewardVideoAd.UnionRewardVideoAdListener listener(List<String> got) {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) {
                got.add("error " + code);
            }

            public void onLoad(UnionRewardVideoAd ad) {
                got.add("load " + ad.source());
            }
        };
    }

    /**
     * Rewrites the slot in the cached server config: "wf" entries are source:unit[:cpm[:valid ms]],
     * "dsp" entries name:ad_source:weight.
     */
    private static void slot(long id, String key, String... entries) throws Exception {
        // Requires the config to be cached already, which setUp ensures.
        JSONObject config = new JSONObject(SpHelper.getString(context(), "ad_config", null));
        JSONArray slots = config.getJSONObject("data").getJSONObject("as").getJSONArray("sl");
        JSONArray list = new JSONArray();
        for (int k = 0; k < entries.length; k++) {
            // Padding with ":::" and splitting with limit -1 keeps empty fields, so fields[0..3]
            // always exist: "ut:" gives ut, "", "", "".
            String[] fields = (entries[k] + ":::").split(":", -1);
            // Defaults are cpm "10" and valid_time 600000, and wait_time is always 8000. sort is
            // 1-based in argument order. A dsp entry without a weight fails in parseInt.
            list.put("wf".equals(key)
                    ? new JSONObject().put("source", fields[0]).put("unit_id", fields[1]).put("cpm", fields[2].isEmpty() ? "10" : fields[2])
                    .put("sort", k + 1).put("valid_time", fields[3].isEmpty() ? 600000 : Long.parseLong(fields[3])).put("wait_time", 8000)
                    : new JSONObject().put("name", fields[0]).put("ad_source", fields[1]).put("weight", Integer.parseInt(fields[2])));
        }
        for (int i = 0; i < slots.length(); i++) {
            if (slots.getJSONObject(i).getLong("id") == id) {
                // Removing wf first means a dsp rewrite leaves no waterfall, so the slot falls to
                // its backup list.
                slots.getJSONObject(i).remove("wf");
                slots.getJSONObject(i).put(key, list);
            }
        }
        // Saved, then reread by AdxManager, since loaders read its parsed config, not the stored
        // string.
        SpHelper.setString(context(), "ad_config", config.toString());
        AdxManager.get().updateConfig();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static boolean logged(String tag, String regex) {
        // String.matches needs the whole message to match the regex.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.matches(regex));
    }

}

/*
 * Drives the adx reward video screens through the full flow. open loads the reward ad from
 * StubServer via AdxHelper and records every InteractionListener callback in events. It then
 * starts the screen from a host Activity, as LoadedAd does, and builds the started Activity.
 * Orientation 1 leads to RewardVideoActivity and 0 to RewardVideoLandscapeActivity. Time moves
 * only when idle advances the paused main looper, so countdowns, rewards and self-closing are
 * checked at exact seconds.
 */
package com.ixnovio.adx.sdk.ad.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixnovio.adx.sdk.Wait;
import com.ixnovio.adx.sdk.Wifi;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.AdxManager;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.model.LoadedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The adx reward video screens, opened from the stand-in server's reward ad (slot 1722100, 15 s, app download). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardVideoActivityTest {
    /**
     * Callback names in call order, for example "click 0" for a tap with source 0.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void portraitAdCountsDownRewardsShowsCoverAndCloses() throws Exception {
        RewardVideoActivity activity = open(RewardVideoActivity.class, 1).get();
        // Only show has fired once the screen is set up.
        assertEquals(Arrays.asList("show"), events);
        assertEquals(View.VISIBLE, activity.countdownContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reward_ad_cover).getVisibility());
        idle(1);
        // One second into the 15 s countdown, the label reads 14 or 13 seconds left.
        assertTrue(activity.countdownText.getText().toString().matches("1[34]秒后可领取奖励"));
        // The video plays from the file the loader caches it to.
        File video = new File(String.valueOf(activity.videoPlayer.jzDataSource.getCurrentUrl()));
        assertEquals(new File(activity.getCacheDir(), "video_cache"), video.getParentFile());
        assertTrue(Wait.until(() -> video.length() == new File("stubs/data/media/ad.mp4").length(), 10));

        // Muted shows mute_on, and each tap changes the icon.
        activity.muteButton.performClick();
        assertTrue(activity.muted);
        assertEquals(R.mipmap.ad_video_mute_on, shadowOf(activity.muteButton.getDrawable()).getCreatedFromResId());
        activity.muteButton.performClick();
        assertEquals(R.mipmap.ad_video_mute_off, shadowOf(activity.muteButton.getDrawable()).getCreatedFromResId());
        // An app download asks first; confirming opens the package's URL.
        activity.bottomBarAction.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_right).performClick();
        // Confirming the dialog opens the APK URL, and the tap on the bottom bar is reported as
        // click 0.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/media/ballblast.apk"));

        // Past the 15 s countdown, reward and complete fire, and the cover replaces the countdown,
        // mute button and bottom bar.
        idle(15);
        assertEquals(Arrays.asList("show", "click 0", "reward", "complete"), events);
        assertEquals(View.VISIBLE, activity.coverLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ad_fly_cover).getVisibility());
        assertEquals(View.GONE, activity.countdownContainer.getVisibility());
        assertEquals(View.GONE, activity.muteButton.getVisibility());
        assertEquals(View.GONE, activity.bottomBar.getVisibility());

        // A tap on the cover reports click 1, and a tap on the close button's wrapper does not
        // close the screen. Only the button itself finishes the screen and reports close.
        activity.coverLayout.performClick();
        activity.coverCloseWrapper.performClick();
        assertFalse(activity.isFinishing());
        activity.coverCloseButton.performClick();
        assertEquals(Arrays.asList("show", "click 0", "reward", "complete", "click 1", "close"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeAdRewardsOnceWhenPlaybackEndsBeforeCountdown() throws Exception {
        RewardVideoLandscapeActivity activity = open(RewardVideoLandscapeActivity.class, 0).get();
        // The landscape screen follows the same mute icon rule.
        activity.muteButton.performClick();
        assertEquals(R.mipmap.ad_video_mute_on, shadowOf(activity.muteButton.getDrawable()).getCreatedFromResId());
        idle(3);
        // Playback ends at 3 s, long before the countdown does. reward and complete fire then and
        // are not repeated when idle runs past 15 s.
        activity.player.onCompletion();
        idle(15);
        assertEquals(Arrays.asList("show", "reward", "complete"), events);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fly_root).getVisibility());
        // The cover shows without the countdown, mute button and bottom bar.
        assertEquals(View.VISIBLE, activity.coverLayout.getVisibility());
        assertEquals(View.GONE, activity.countdownContainer.getVisibility());
        assertEquals(View.GONE, activity.muteButton.getVisibility());
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseHoldsCountdownAndScreenClosesItselfAfterAMinute() throws Exception {
        ActivityController<RewardVideoActivity> controller = open(RewardVideoActivity.class, 1);
        // Five seconds play, then 30 paused seconds must not count toward the 15.
        idle(5);
        controller.pause();
        idle(30);
        assertFalse(controller.get().rewarded);
        // Resuming reports show again, which is why show appears twice in the final list.
        controller.resume();
        // After the resume, 5 + 9 = 14 s have played, still short of 15; two more seconds make 16
        // and grant the reward.
        idle(9);
        assertFalse(controller.get().rewarded);
        idle(2);
        assertTrue(controller.get().rewarded);
        // The screen then closes itself within 50 more seconds and reports close.
        idle(50);
        assertEquals(Arrays.asList("show", "show", "reward", "complete", "close"), events);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void unknownAdFinishesAtOnce() {
        // A cache index with no loaded ad finishes the screen during onCreate.
        Intent intent = new Intent().putExtra(AdxHelper.AD_CACHE_INDEX, "no-such-ad");
        assertTrue(Robolectric.buildActivity(RewardVideoActivity.class, intent).create().get().isFinishing());
    }

    /** Loads the reward ad through AdxHelper and starts its screen as LoadedAd.showRewardVideoAd does. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, int orientation) throws Exception {
        // Every screen test builds its own AdTool and loaded ad, starting from a connected Wi-Fi
        // network and a fetched config.
        StubServer.ensureStarted();
        Wifi.connect(RuntimeEnvironment.getApplication());
        AdTool.initialize(new AdTool.Builder().setContext(RuntimeEnvironment.getApplication()).setChannel("test").build(), null);
        assertTrue(Wait.until(() -> AdxManager.get().getConfig() != null, 10));
        final LoadedAd[] loaded = new LoadedAd[1];
        AdxHelper.loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(1722100).build(), AdxManager.get().getConfig(),
                new LiquidRewardVideoAd.RewardVideoAdListener() {
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }

                    public void onLoad(LoadedAd ad) {
                        loaded[0] = ad;
                    }
                });
        assertTrue(Wait.until(() -> loaded[0] != null, 10));
        loaded[0].setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick(int source) { events.add("click " + source); }
            public void onAdClose() { events.add("close"); }
            public void onRewardVerify() { events.add("reward"); }
            public void onVideoComplete() { events.add("complete"); }
        });
        // The orientation is set before showing, because showRewardVideoAd picks the screen class
        // from it.
        loaded[0].getAdItem().setOrientation(orientation);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        loaded[0].showRewardVideoAd(host);
        // The host only records the start; the screen is then built from that same intent, so it
        // reads the same cached ad.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so show has fired by the time the controller is
        // returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock without real waiting; the screens' timers run on that
        // clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

}

/*
 * Plays a cached reward video ad full screen in portrait, runs a one-second countdown sized to the
 * creative's duration, and swaps to an end cover once the reward is granted. onCreate claims the
 * loaded ad by the cache index passed in the intent, prepares the player and timer, and fills the
 * bottom bar according to the ad's target type. While no reward has been granted, onPause and
 * onResume pause and resume the player and the countdown together, and each resume re-arms a
 * 60-second auto-close that onPause cancels. The reward goes to whichever comes first, video
 * completion or countdown end: both paths set the shared rewarded and videoCompleted flags, build
 * the cover on first use, notify the interaction listener and report reward and completion to the
 * tracker. Clicks on the bottom bar and on the cover go through AdUtils.handleAdClick with source
 * 0 and 1, and the cover's close button tracks the close and finishes.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.widget.ProportionImageView;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.helper.CountDownTimer2;
import com.ixnovio.adx.sdk.model.AdData.AdItem;
import com.ixnovio.adx.sdk.model.AdData.AdItem.AdContent.AdCreative.AdMaterial;
import com.ixnovio.adx.sdk.model.LoadedAd;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.io.File;

/**
 * The nested listener classes are static and take the activity explicitly; they read and write its
 * package-private fields directly, so those fields are the state shared between the lifecycle
 * methods and every callback below.
 */
public class RewardVideoActivity extends AppCompatActivity {
    // ================== 状态标记 ==================
    boolean rewarded;
    /**
     * Set together with rewarded by both the completion listener and the countdown's onFinish. The
     * completion path checks this flag and the timer path checks rewarded, so whichever fires
     * first grants the reward and the other does nothing. While either flag is true, onPause and
     * onResume leave the player and the timer alone.
     */
    boolean videoCompleted;
    /**
     * Starts false, so the mute icon first shows its off state; only MuteClickListener changes it.
     */
    boolean muted;
    /**
     * Icon for the image-style end cover. onCreate sets it only when a cover material exists,
     * otherwise it stays null.
     */
    String flyIconUrl;
    // ================== 主要UI组件 ==================
    RewardVideoPlayer videoPlayer;
    TextView countdownText;
    ImageView muteButton;
    View bottomBar;
    TextView bottomBarAction;
    /**
     * Null until the reward is first granted. A non-null value means the cover views and their
     * listeners have already been looked up and wired, which keeps that work to a single run.
     * onDestroy clears it again.
     */
    RelativeLayout coverLayout;
    View coverCloseWrapper;
    View coverCloseButton;
    /**
     * Visible during playback and hidden, together with the mute button and bottom bar, in the
     * same step that reveals the cover.
     */
    View countdownContainer;
    // ================== 组件和数据 ==================
    LiquidRewardVideoAd.InteractionListener interactionListener;
    LiquidAdDownloadListener downloadListener;
    /**
     * Set in onCreate and nulled in onDestroy; callbacks that read it rely on their isFinishing
     * and isDestroyed checks, or on onPause removing the auto-close, to avoid running after that.
     */
    AdItem adInfo;
    /**
     * Cover material of the first creative. When it is non-null with a non-empty URL, the
     * image-style end cover is used and the creative's own button text may replace the bottom bar
     * label.
     */
    AdMaterial coverMaterial;
    /**
     * Built with no Looper argument while the activity is constructed on the main thread, so the
     * auto-close runnable posted to it runs on the main thread. It is used only for that runnable;
     * onPause removes all of its callbacks.
     */
    private final Handler handler = new Handler();
    private View bottomBarApp;
    private View bottomBarInfo;
    View coverAppView;
    TextView coverActionText;
    private CountDownTimer2 countDownTimer;
    /**
     * Tells the first onResume, which has to call start, apart from later ones, which resume the
     * countdown that onPause paused.
     */
    private boolean timerStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_reward_video);
        // 获取广告缓存索引
        String adCacheIndex = getIntent().getStringExtra("ad_cache_index");
        // useRewardVideoAd returns the ad stored under the intent's index. If it returns null, or
        // the item inside is null, the activity finishes before any view is touched; finishing
        // inside onCreate goes straight to onDestroy without onResume or onPause, which would
        // otherwise read the unset videoPlayer.
        LoadedAd loadedAd = AdxHelper.useRewardVideoAd(adCacheIndex);
        if (loadedAd == null) {
            finish();
            return;
        }
        adInfo = loadedAd.getAdItem();
        if (adInfo == null) {
            finish();
            return;
        }

        interactionListener = loadedAd.getInteractionListener();
        downloadListener = loadedAd.getDownloadListener();
        // Every creative lookup in this class uses index 0, so only the first creative is ever
        // shown. The fly icon URL is read only when a cover material exists.
        coverMaterial = adInfo.getContent().getCreatives().get(0).getCoverMaterial();
        if (coverMaterial != null) {
            flyIconUrl = adInfo.getContent().getCreatives().get(0).getIconMaterial().getUrl();
        }
        // The show event is tracked once per creation, whereas the listener's onAdShow is called
        // again on every onResume.
        LiquidAdTracker.show(adInfo);
        Jzvd.releaseAllVideos();
        // NORMAL_ORIENTATION is accessed through the class, so this portrait setting applies to
        // the player type as a whole, not only this instance.
        RewardVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        videoPlayer = (RewardVideoPlayer) findViewById(R.id.reward_ad_video);
        // 获取视频时长
        int videoDuration = (int) Math.ceil(adInfo.getContent().getCreatives().get(0).getDuration());
        // 设置播放完成监听器
        videoPlayer.setCompletionListener(new VideoCompletionListener(this));

        // 设置视频源
        final String videoPath = VideoCache.getVideoCachePath(new File(getApplication().getCacheDir(), "video_cache"), adInfo.getContent().getCreatives().get(0).getVideoUrl());
        // The source path comes from VideoCache for the creative's video URL under a video_cache
        // folder in the app cache directory. setUp only prepares the source; playback is started
        // by startVideo in onResume.
        JZDataSource jzDataSource = new JZDataSource(videoPath, "");
        videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);

        // ===== 初始化倒计时 =====
        countdownContainer = findViewById(R.id.reward_ad_countdown_container);
        countdownContainer.setVisibility(View.VISIBLE);
        countdownText = (TextView) findViewById(R.id.reward_ad_countdown);
        // The duration above is rounded up to whole seconds before converting, e.g. a 15.2 s
        // creative gives ceil 16 and a 16000 ms countdown. The timer is only created here; the
        // first onResume starts it.
        countDownTimer = new RewardCountDownTimer(this, videoDuration * 1000, 1000L);

        // ===== 初始化静音按钮 =====
        muteButton = (ImageView) findViewById(R.id.reward_ad_mute);
        // muted is still false at this point, so this picks the unmuted icon.
        muteButton.setImageResource(muted ? R.mipmap.ad_video_mute_on : R.mipmap.ad_video_mute_off);
        muteButton.setOnClickListener(new MuteClickListener(this));


        // ===== 初始化底部信息 =====
        int adAppType = adInfo.getContent().getTarget().getType();
        // The target type selects the bottom bar. Type 5 shows the app icon, name, star score and
        // comment count with the download label; types 9 to 12 each show a bundled icon and name
        // string with the creative's account number; every other type shows title and description
        // text with the view-detail label. Each branch makes exactly one of the app and info
        // sections visible.
        bottomBar = findViewById(R.id.reward_ad_bottom_bar);
        bottomBarApp = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app);
        bottomBarInfo = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info);
        bottomBarAction = (TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_action);
        if (adAppType == 5) { // app
            ProportionImageView appIconImageView = (ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            final String appIconUrl = adInfo.getContent().getCreatives().get(0).getIconUrl();
            // An empty icon URL hides the icon view instead of leaving an empty image slot.
            if (TextUtils.isEmpty(appIconUrl)) {
                appIconImageView.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(appIconUrl).into(appIconImageView);
                appIconImageView.setVisibility(View.VISIBLE);
            }
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(adInfo.getContent().getTarget().getName());
            ImageView scoreImageView = (ImageView) findViewById(R.id.reward_ad_bottom_bar_app_score);
            // The score is cast to int before choosing the star icon, so 4.7 and 4.0 both pick the
            // icon for 4. Note this view is looked up on the activity, not inside bottomBar.
            scoreImageView.setImageResource(AdUtils.getStarIcon((int) (adInfo.getContent().getCreatives().get(0).getScore())));
            scoreImageView.setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(String.format(getString(R.string.ad_comment_number), adInfo.getContent().getCreatives().get(0).getCommentCount()));
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.free_download);
            bottomBarAction.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomBarAction.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        } else if (adAppType == 9) { // 微信
            ProportionImageView appIconImageView = (ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            // Nothing is loaded from the network in this branch; icon, name string, colors and
            // button drawable are bundled resources, and only the account number comes from the
            // creative.
            appIconImageView.setImageResource(R.mipmap.ad_video_app_wechat);
            appIconImageView.setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_wechat_number);
            findViewById(R.id.reward_ad_bottom_bar_app_score).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adInfo.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.add_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);
        } else if (adAppType == 10) { // 支付宝
            ProportionImageView appIconImageView = (ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIconImageView.setImageResource(R.mipmap.ad_video_app_alipay);
            appIconImageView.setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_alipay_number);
            findViewById(R.id.reward_ad_bottom_bar_app_score).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adInfo.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.follow_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.alipay_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_alipay_btn);
        } else if (adAppType == 11) { // QQ号
            ProportionImageView appIconImageView = (ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIconImageView.setImageResource(R.mipmap.ad_video_app_qq);
            appIconImageView.setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_qq_number);
            findViewById(R.id.reward_ad_bottom_bar_app_score).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adInfo.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.inquire_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.qq_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_qq_btn);
        } else if (adAppType == 12) {
            ProportionImageView appIconImageView = (ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            // Type 12 reuses the type 9 icon, color and button drawable but has its own name
            // string and the follow label.
            appIconImageView.setImageResource(R.mipmap.ad_video_app_wechat);
            appIconImageView.setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_wepub_number);
            findViewById(R.id.reward_ad_bottom_bar_app_score).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adInfo.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.follow_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);
        } else {
            TextView titleTextView = (TextView) bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_title);
            TextView textTextView = (TextView) bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_description);
            // The source tag defaults to (ADX) and becomes the item's source name in brackets when
            // it has one; it is appended only when AdTool reports debug mode.
            String adSourceTag = "(" + "ADX" + ")";
            if (!TextUtils.isEmpty(adInfo.getSourceName())) {
                adSourceTag = "(" + adInfo.getSourceName() + ")";
            }
            // With a description, the description becomes the headline and the title moves to the
            // second line after the bracketed ad label, e.g. (ad_text)Title. Without one, the
            // title is the headline and the second line holds only the unbracketed ad label.
            if (!TextUtils.isEmpty(adInfo.getContent().getCreatives().get(0).getDescription())) {
                titleTextView.setText(adInfo.getContent().getCreatives().get(0).getDescription());
                textTextView.setText("(" + getString(R.string.ad_text) + ")" + adInfo.getContent().getCreatives().get(0).getTitle() + (AdTool.getAdTool().isDebug() ? adSourceTag : ""));
            } else {
                titleTextView.setText(adInfo.getContent().getCreatives().get(0).getTitle());
                textTextView.setText(getString(R.string.ad_text) + (AdTool.getAdTool().isDebug() ? adSourceTag : ""));
            }
            bottomBarApp.setVisibility(View.GONE);
            bottomBarInfo.setVisibility(View.VISIBLE);
            bottomBarAction.setText(R.string.view_detail);
            bottomBarAction.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomBarAction.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        }

        // 有封面素材时使用广告自带的按钮文字
        if (coverMaterial != null && !TextUtils.isEmpty(coverMaterial.getUrl()) && !TextUtils.isEmpty(adInfo.getContent().getCreatives().get(0).getButtonText())) {
            // The override needs both a cover material URL and non-empty button text from the
            // creative, and it replaces whichever label the branch above chose for any target
            // type.
            bottomBarAction.setText(adInfo.getContent().getCreatives().get(0).getButtonText());
        }

        // 设置按钮点击事件
        bottomBarAction.setOnClickListener(new BottomBarClickListener(this));
    }

    // ================== 页面销毁 ==================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理资源
        if (countDownTimer != null) {
            // Cancelling stops further ticks and the pending onFinish from reaching this activity
            // after it is gone.
            countDownTimer.cancel();
        }
        try {
            // Exceptions from the player library are swallowed so the fields below are still
            // cleared.
            Jzvd.releaseAllVideos();
        } catch (Exception ignored) {
        }
        countDownTimer = null;
        adInfo = null;
        coverLayout = null;
        interactionListener = null;
    }

    // ================== 页面暂停 ==================
    @Override
    protected void onPause() {
        super.onPause();
        // Once the reward has been granted nothing is paused: by then either playback reached its
        // end or the countdown's onFinish has stopped and released the video.
        if (!rewarded && !videoCompleted) {
            // While playing, the player is paused in place. In any other state all videos are
            // released, and onResume starts playback again through startVideo.
            if (videoPlayer.state == Jzvd.STATE_PLAYING) {
                try {
                    Jzvd.goOnPlayOnPause();
                } catch (Exception ignored) {
                }
                // The countdown is paused in both branches, so reward time does not run while the
                // screen is away.
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
            } else {
                try {
                    Jzvd.releaseAllVideos();
                } catch (Exception ignored) {
                }
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
            }
        }
        // 取消自动关闭
        handler.removeCallbacksAndMessages(null);
    }

    // ================== 页面恢复 ==================
    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume on every return, not only on first creation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        if (interactionListener != null) {
            // onAdShow is called on every resume, so a listener hears it again after each return
            // from the background.
            interactionListener.onAdShow();
        }
        if (!rewarded && !videoCompleted) {
            // A paused player is resumed in place. Otherwise the countdown is started on the first resume
            // or resumed after that, and playback is started again.
            if (videoPlayer.state == Jzvd.STATE_PAUSE) {
                // Continues the player paused by goOnPlayOnPause in onPause; the countdown resumes
                // alongside it so the two stay in step.
                try {
                    Jzvd.goOnPlayOnResume();
                } catch (Exception ignored) {
                }
                if (countDownTimer != null) {
                    countDownTimer.resume();
                }
            } else {
                if (countDownTimer != null) {
                    // start is called only on the first resume, tracked by timerStarted; every
                    // later resume calls resume instead, continuing from the pause made in
                    // onPause.
                    if (!timerStarted) {
                        countDownTimer.start();
                        timerStarted = true;
                    } else {
                        countDownTimer.resume();
                    }
                }
                try {
                    // This is also where the very first playback begins after onCreate; player
                    // exceptions are swallowed so the countdown started above keeps running.
                    videoPlayer.startVideo();
                } catch (Exception ignored) {
                }
            }
        }

        // 60 秒后自动关闭
        handler.postDelayed(new Runnable() {
            // onPause removes this runnable and each resume posts a new one, so the 60 seconds
            // count from the latest resume: leaving after 40 s and returning starts a fresh 60 s.
            // When it fires it tracks the close, calls onAdClose and finishes whether or not the
            // reward was granted; an exception from the tracker skips onAdClose but not finish.
            @Override
            public void run() {
                try {
                    LiquidAdTracker.close(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }
                } catch (Exception ignored) {
                }
                RewardVideoActivity.this.finish();
            }
        }, 60 * 1000);
    }

    // ================== 按键事件 ==================
    @Override
    public void onBackPressed() {
        // 禁用返回按钮
    }

    /**
     * Grants the reward when the player reports the end of playback. It shares the grant with
     * RewardCountDownTimer.onFinish, and both bodies must stay alike: set both flags, build and
     * reveal the cover, notify the listener, then track reward and complete.
     */
    private static final class VideoCompletionListener implements RewardVideoPlayer.PlayerCompletionListener {
        private RewardVideoActivity activity;

        VideoCompletionListener(RewardVideoActivity rewardVideoActivity) {
            activity = rewardVideoActivity;
        }

        @Override
        public void onPlaybackCompleted() {
            // Completion can arrive while the activity is closing. isDestroyed exists only from
            // API 17, so older versions rely on isFinishing alone.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }

            // 视频播放完成即发放奖励
            if (!activity.videoCompleted) {
                // Setting rewarded here as well makes a later countdown onFinish skip its own
                // grant, so the listener and tracker hear the reward once.
                activity.rewarded = true;
                activity.videoCompleted = true;
                // Only the first grant builds the cover. Its views are looked up inside
                // reward_ad_cover, while the score view and the close views are looked up on the
                // whole activity.
                if (activity.coverLayout == null) {
                    int adAppType = activity.adInfo.getContent().getTarget().getType();
                    activity.coverLayout = (RelativeLayout) activity.findViewById(R.id.reward_ad_cover);
                    // A cover material with a URL selects the image cover: cover image, fly icon,
                    // title, description and button text. Empty title or description leaves the
                    // layout's own text, and missing button text falls back to a fixed label.
                    if (activity.coverMaterial != null && !TextUtils.isEmpty(activity.coverMaterial.getUrl())) {
                        RelativeLayout rl_ad_fly_cover = activity.coverLayout.findViewById(R.id.rl_ad_fly_cover);
                        ImageView iv_fly_top = activity.coverLayout.findViewById(R.id.iv_fly_top);
                        LinearLayout ll_fly_bottom = activity.coverLayout.findViewById(R.id.ll_fly_bottom);
                        ImageView iv_fly_icon = activity.coverLayout.findViewById(R.id.iv_fly_icon);
                        TextView tv_fly_title = activity.coverLayout.findViewById(R.id.tv_fly_title);
                        TextView tv_fly_desc = activity.coverLayout.findViewById(R.id.tv_fly_desc);
                        TextView tv_fly_btn = activity.coverLayout.findViewById(R.id.tv_fly_btn);
                        rl_ad_fly_cover.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(activity.coverMaterial.getUrl()).into(iv_fly_top);
                        Glide.with(activity).load(activity.flyIconUrl).into(iv_fly_icon);
                        String title = activity.adInfo.getContent().getCreatives().get(0).getTitle();
                        String desc = activity.adInfo.getContent().getCreatives().get(0).getDescription();
                        if (! TextUtils.isEmpty(title)) {
                            tv_fly_title.setText(title);
                        }
                        if (! TextUtils.isEmpty(desc)) {
                            tv_fly_desc.setText(desc);
                        }
                        if (! TextUtils.isEmpty(activity.adInfo.getContent().getCreatives().get(0).getButtonText())) {
                            tv_fly_btn.setText(activity.adInfo.getContent().getCreatives().get(0).getButtonText());
                        } else {
                            tv_fly_btn.setText("立即前往");
                        }
                    } else {
                        // Without a usable cover material the app-style cover is shown;
                        // coverAppView and coverActionText are kept on the activity.
                        activity.coverAppView = activity.coverLayout.findViewById(R.id.reward_ad_cover_app);
                        LinearLayout ll_ad_cover = (LinearLayout) activity.coverLayout.findViewById(R.id.ll_ad_cover);
                        activity.coverActionText = (TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_action);
                        ll_ad_cover.setVisibility(View.VISIBLE);
                        // Type 5 mirrors the bottom bar's app row, but the action is white text on
                        // a filled button drawable. An empty icon URL hides the icon; a non-empty
                        // one is loaded without changing visibility.
                        if (adAppType == 5) {
                            ProportionImageView appIconImageView = (ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                            final String appIconUrl = activity.adInfo.getContent().getCreatives().get(0).getIconUrl();
                            if (TextUtils.isEmpty(appIconUrl)) {
                                appIconImageView.setVisibility(View.GONE);
                            } else {
                                Glide.with(activity).load(appIconUrl).into(appIconImageView);
                            }
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.adInfo.getContent().getTarget().getName());
                            ImageView scoreImageView = (ImageView) activity.findViewById(R.id.reward_ad_cover_app_score);
                            scoreImageView.setImageResource(AdUtils.getStarIcon((int) (activity.adInfo.getContent().getCreatives().get(0).getScore())));
                            scoreImageView.setVisibility(View.VISIBLE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(String.format(activity.getString(R.string.ad_comment_number), activity.adInfo.getContent().getCreatives().get(0).getCommentCount()));
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.free_download);
                            activity.coverActionText.setTextColor(activity.getResources().getColor(R.color.ad_color_ffffff));
                            activity.coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                        } else if (adAppType == 9) {
                            ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_wechat_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                            // For types 9 to 12 the name line joins the bundled name string and
                            // the account number with a space, the comment line shows the
                            // description, and the action keeps the layout's default color and
                            // background.
                            activity.findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.add_now);
                        } else if (adAppType == 10) {
                            ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_alipay);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_alipay_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                            activity.findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.follow_now);
                        } else if (adAppType == 11) {
                            ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_qq);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_qq_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                            activity.findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.inquire_now);
                        } else if (adAppType == 12) {
                            ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_wepub_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                            activity.findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.follow_now);
                        } else {
                            // Any other type hides the app row and shows only the view-detail
                            // action.
                            activity.coverAppView.setVisibility(View.GONE);
                            activity.coverActionText.setText(R.string.view_detail);
                            activity.coverActionText.setTextColor(activity.getResources().getColor(R.color.ad_color_ffffff));
                            activity.coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                        }
                    }
                    // The wrapper gets CloseWrapperClickListener. The close button gets
                    // CloseClickListener, which tracks the close and finishes.
                    activity.coverCloseWrapper = activity.findViewById(R.id.reward_ad_close_wrapper);
                    activity.coverCloseWrapper.setOnClickListener(new CloseWrapperClickListener(activity));
                    activity.coverCloseButton = activity.findViewById(R.id.reward_ad_close);
                    activity.coverCloseButton.setOnClickListener(new CloseClickListener(activity));
                    // A tap anywhere else on the cover counts as a cover click with source 1.
                    activity.coverLayout.setOnClickListener(new CoverClickListener(activity));
                }
                // The cover is revealed only while it is still gone, and the countdown, mute
                // button and bottom bar are hidden in the same step so none of them stays over it.
                if (activity.coverLayout != null && activity.coverLayout.getVisibility() == View.GONE) {
                    activity.countdownContainer.setVisibility(View.GONE);
                    activity.muteButton.setVisibility(View.GONE);
                    activity.bottomBar.setVisibility(View.GONE);
                    activity.coverLayout.setVisibility(View.VISIBLE);
                }
                // The listener hears reward verification before completion, and the tracker
                // records reward before complete; the flag check above limits this to one time per
                // activity.
                if (activity.interactionListener != null) {
                    activity.interactionListener.onRewardVerify();
                    activity.interactionListener.onVideoComplete();
                }
                LiquidAdTracker.reward(activity.adInfo);
                LiquidAdTracker.complete(activity.adInfo);
            }
        }
    }

    private static final class RewardCountDownTimer extends CountDownTimer2 {
        private RewardVideoActivity activity;

        /**
         * The superclass always receives 1000 ms as the interval whatever countDownInterval is
         * passed, so the display updates once per second.
         */
        RewardCountDownTimer(RewardVideoActivity rewardVideoActivity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, 1000L);
            activity = rewardVideoActivity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can still arrive while the activity is closing; isDestroyed is checked only
            // from API 17 up.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }

            // 更新倒计时显示
            String text = String.format(activity.getString(R.string.red_packet_dialog_timer), millisUntilFinished / 1000);
            // Seconds are millisUntilFinished / 1000 with integer division, so 15999 ms left shows
            // 15.
            activity.countdownText.setText(text);
        }

        @Override
        public void onFinish() {
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }

            // 首次倒计时结束触发计时器即发放奖励
            if (!activity.rewarded) {
                // This path checks rewarded while the completion path checks videoCompleted; both
                // set both flags, so the reward is granted once whichever fires first. A tick may
                // still update the hidden countdown text after completion, but onFinish then does
                // nothing.
                activity.rewarded = true;
                activity.videoCompleted = true;
                // Builds the same cover as the completion listener, so a change to one block needs
                // the same change in the other to keep both paths showing the same screen.
                if (activity.coverLayout == null) {
                    int adAppType = activity.adInfo.getContent().getTarget().getType();
                    activity.coverLayout = (RelativeLayout) activity.findViewById(R.id.reward_ad_cover);
                    if (activity.coverMaterial != null && !TextUtils.isEmpty(activity.coverMaterial.getUrl())) {
                        RelativeLayout rl_ad_fly_cover = activity.coverLayout.findViewById(R.id.rl_ad_fly_cover);
                        ImageView iv_fly_top = activity.coverLayout.findViewById(R.id.iv_fly_top);
                        LinearLayout ll_fly_bottom = activity.coverLayout.findViewById(R.id.ll_fly_bottom);
                        ImageView iv_fly_icon = activity.coverLayout.findViewById(R.id.iv_fly_icon);
                        TextView tv_fly_title = activity.coverLayout.findViewById(R.id.tv_fly_title);
                        TextView tv_fly_desc = activity.coverLayout.findViewById(R.id.tv_fly_desc);
                        TextView tv_fly_btn = activity.coverLayout.findViewById(R.id.tv_fly_btn);
                        rl_ad_fly_cover.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(activity.coverMaterial.getUrl()).into(iv_fly_top);
                        Glide.with(activity).load(activity.flyIconUrl).into(iv_fly_icon);
                        String title = activity.adInfo.getContent().getCreatives().get(0).getTitle();
                        String desc = activity.adInfo.getContent().getCreatives().get(0).getDescription();
                        if (! TextUtils.isEmpty(title)) {
                            tv_fly_title.setText(title);
                        }
                        if (! TextUtils.isEmpty(desc)) {
                            tv_fly_desc.setText(desc);
                        }
                        if (! TextUtils.isEmpty(activity.adInfo.getContent().getCreatives().get(0).getButtonText())) {
                            tv_fly_btn.setText(activity.adInfo.getContent().getCreatives().get(0).getButtonText());
                        } else {
                            tv_fly_btn.setText("立即前往");
                        }
                    } else {
                        activity.coverAppView = activity.coverLayout.findViewById(R.id.reward_ad_cover_app);
                        LinearLayout ll_ad_cover = (LinearLayout) activity.coverLayout.findViewById(R.id.ll_ad_cover);
                        activity.coverActionText = (TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_action);
                        ll_ad_cover.setVisibility(View.VISIBLE);
                        if (adAppType == 5) {
                            ProportionImageView appIconImageView = (ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                            final String appIconUrl = activity.adInfo.getContent().getCreatives().get(0).getIconUrl();
                            if (TextUtils.isEmpty(appIconUrl)) {
                                appIconImageView.setVisibility(View.GONE);
                            } else {
                                Glide.with(activity).load(appIconUrl).into(appIconImageView);
                            }
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.adInfo.getContent().getTarget().getName());
                            ImageView scoreImageView = (ImageView) activity.findViewById(R.id.reward_ad_cover_app_score);
                            scoreImageView.setImageResource(AdUtils.getStarIcon((int) (activity.adInfo.getContent().getCreatives().get(0).getScore())));
                            scoreImageView.setVisibility(View.VISIBLE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(String.format(activity.getString(R.string.ad_comment_number), activity.adInfo.getContent().getCreatives().get(0).getCommentCount()));
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.free_download);
                            activity.coverActionText.setTextColor(activity.getResources().getColor(R.color.ad_color_ffffff));
                            activity.coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                        } else if (adAppType == 9) {
                            ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_wechat_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                            activity.findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.add_now);
                        } else if (adAppType == 10) {
                            ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_alipay);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_alipay_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                            activity.findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.follow_now);
                        } else if (adAppType == 11) {
                            ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_qq);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_qq_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                            activity.findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.inquire_now);
                        } else if (adAppType == 12) {
                            ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_wepub_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                            activity.findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                            ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                            activity.coverAppView.setVisibility(View.VISIBLE);
                            activity.coverActionText.setText(R.string.follow_now);
                        } else {
                            activity.coverAppView.setVisibility(View.GONE);
                            activity.coverActionText.setText(R.string.view_detail);
                            activity.coverActionText.setTextColor(activity.getResources().getColor(R.color.ad_color_ffffff));
                            activity.coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                        }
                    }
                    // The wrapper gets CloseWrapperClickListener. The close button gets
                    // CloseClickListener, which tracks the close and finishes.
                    activity.coverCloseWrapper = activity.findViewById(R.id.reward_ad_close_wrapper);
                    activity.coverCloseWrapper.setOnClickListener(new CloseWrapperClickListener(activity));
                    activity.coverCloseButton = activity.findViewById(R.id.reward_ad_close);
                    activity.coverCloseButton.setOnClickListener(new CloseClickListener(activity));
                    activity.coverLayout.setOnClickListener(new CoverClickListener(activity));
                }
                if (activity.coverLayout != null && activity.coverLayout.getVisibility() == View.GONE) {
                    activity.countdownContainer.setVisibility(View.GONE);
                    activity.muteButton.setVisibility(View.GONE);
                    activity.bottomBar.setVisibility(View.GONE);
                    activity.coverLayout.setVisibility(View.VISIBLE);
                }
                if (activity.interactionListener != null) {
                    activity.interactionListener.onRewardVerify();
                    activity.interactionListener.onVideoComplete();
                }
                // Reward and complete are tracked here too, so a recorded completion does not mean
                // the video played to its end. Unlike the completion path, this one then stops and
                // releases the player itself, since playback may still be running when time runs
                // out.
                LiquidAdTracker.reward(activity.adInfo);
                LiquidAdTracker.complete(activity.adInfo);
                // 倒计时结束时停止视频播放并释放资源
                try {
                    // 停止视频播放
                    activity.videoPlayer.stopVideo();
                    // 释放视频资源
                    Jzvd.releaseAllVideos();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Flips muted, swaps the icon, then applies volume 1 or 0 to both channels of the player's
     * media interface.
     */
    private static final class MuteClickListener implements View.OnClickListener {
        private RewardVideoActivity activity;

        MuteClickListener(RewardVideoActivity rewardVideoActivity) {
            activity = rewardVideoActivity;
        }

        @Override
        public void onClick(View view) {
            // 切换静音状态
            float volume;
            if (activity.muted) {
                volume = 1.0F;
                activity.muted = false;
                activity.muteButton.setImageResource(R.mipmap.ad_video_mute_off);
            } else {
                volume = 0.0F;
                activity.muted = true;
                activity.muteButton.setImageResource(R.mipmap.ad_video_mute_on);
            }
            // The flag and icon change before the volume call, and any exception from the player
            // is swallowed, so after a failed call they can disagree with the actual volume.
            try {
                activity.videoPlayer.mediaInterface.setVolume(volume, volume);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reports a click with source 0 to the listener first, then hands it to AdUtils.handleAdClick
     * with the bottom bar action view, the ad and the download listener.
     */
    private static final class BottomBarClickListener implements View.OnClickListener {
        private RewardVideoActivity activity;

        BottomBarClickListener(RewardVideoActivity rewardVideoActivity) {
            activity = rewardVideoActivity;
        }

        @Override
        public void onClick(View view) {
            if (activity.interactionListener != null) {
                activity.interactionListener.onAdClick(0);
            }
            // CoverClickListener makes the same call with source 1; that value is what tells the
            // bottom bar and the cover apart.
            AdUtils.handleAdClick(activity.bottomBarAction, activity.adInfo, 0, activity.downloadListener);
        }
    }

    /**
     * Close wrapper. It only consumes taps around the close button, so they do not reach the end cover.
     */
    private static final class CloseWrapperClickListener implements View.OnClickListener {
        /**
         * The activity argument is not stored; the listener keeps no state.
         */
        CloseWrapperClickListener(RewardVideoActivity rewardVideoActivity) {
        }

        /**
         * Setting any click listener marks the view clickable, which is what makes it take the tap
         * instead of passing it to the cover behind it.
         */
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Ends the ad from the close button on the end cover.
     */
    private static final class CloseClickListener implements View.OnClickListener {
        private RewardVideoActivity activity;

        CloseClickListener(RewardVideoActivity rewardVideoActivity) {
            activity = rewardVideoActivity;
        }

        @Override
        public void onClick(View view) {
            // An exception from the tracker skips onAdClose, and one from either is swallowed, so
            // finish always runs.
            try {
                LiquidAdTracker.close(activity.adInfo);
                if (activity.interactionListener != null) {
                    activity.interactionListener.onAdClose();
                }
            } catch (Exception ignored) {
            }
            activity.finish();
        }
    }

    /**
     * Handles taps on the end cover outside its close views, which take their own taps through the
     * listeners set beside this one.
     */
    private static final class CoverClickListener implements View.OnClickListener {
        private RewardVideoActivity activity;

        CoverClickListener(RewardVideoActivity rewardVideoActivity) {
            activity = rewardVideoActivity;
        }

        @Override
        public void onClick(View view) {
            if (activity.interactionListener != null) {
                activity.interactionListener.onAdClick(1);
            }
            // The view passed is bottomBarAction even though the tap came from the cover, so both
            // click paths hand AdUtils the same view.
            AdUtils.handleAdClick(activity.bottomBarAction, activity.adInfo, 1, activity.downloadListener);
        }
    }
}

package com.ixnovio.adx.sdk.ad.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
 * Full-screen reward video ad. The ad comes from AdxHelper using the "ad_cache_index" extra. Show,
 * reward, completion and close are reported to both the InteractionListener and LiquidAdTracker.
 */
public class RewardVideoActivity extends AppCompatActivity {
    // ================== 状态标记 ==================
    boolean rewarded;
    /**
     * Both the completion listener and the countdown finish set rewarded and videoCompleted
     * together. Once either is set, onPause and onResume stop driving playback and the countdown.
     */
    boolean videoCompleted;
    /**
     * Starts false, so the screen opens unmuted with the mute_off icon. Only the mute button
     * changes it.
     */
    boolean muted;
    /**
     * Set in onCreate only when the first creative has a cover material. It is used only by the
     * fly cover.
     */
    String flyIconUrl;
    // ================== 主要UI组件 ==================
    RewardVideoPlayer videoPlayer;
    TextView countdownText;
    ImageView muteButton;
    View bottomBar;
    TextView bottomBarAction;
    /**
     * Stays null until a reward path first builds the end cover. A non-null value means the cover
     * views and their listeners already exist. Cleared in onDestroy.
     */
    RelativeLayout coverLayout;
    View coverCloseWrapper;
    View coverCloseButton;
    View countdownContainer;
    // ================== 组件和数据 ==================
    LiquidRewardVideoAd.InteractionListener interactionListener;
    LiquidAdDownloadListener downloadListener;
    AdItem adInfo;
    AdMaterial coverMaterial;
    /**
     * Holds only the 60 second auto-close task. onPause removes it and onResume posts a new one.
     */
    private final Handler handler = new Handler();
    private View bottomBarApp;
    private View bottomBarInfo;
    View coverAppView;
    TextView coverActionText;
    private CountDownTimer2 countDownTimer;
    /**
     * Tells onResume whether to start the countdown for the first time or to resume it after a
     * pause.
     */
    private boolean timerStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_reward_video);
        // 获取广告缓存索引
        String adCacheIndex = getIntent().getStringExtra("ad_cache_index");
        // Without a loaded ad or ad item there is nothing to show, so the activity closes itself.
        // onDestroy must then cope with a null timer.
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
        // Every creative lookup in this class uses index 0, so the creatives list must hold at
        // least one entry or get(0) throws.
        coverMaterial = adInfo.getContent().getCreatives().get(0).getCoverMaterial();
        if (coverMaterial != null) {
            // The icon material is read only when a cover material exists, so flyIconUrl stays
            // null otherwise.
            flyIconUrl = adInfo.getContent().getCreatives().get(0).getIconMaterial().getUrl();
        }
        // The impression is tracked once here. onResume, by contrast, calls onAdShow on every
        // resume.
        LiquidAdTracker.show(adInfo);
        // Releases any other Jzvd player before this one is set up.
        Jzvd.releaseAllVideos();
        // This is a static field, so portrait applies to every RewardVideoPlayer, not only this
        // one.
        RewardVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        videoPlayer = (RewardVideoPlayer) findViewById(R.id.reward_ad_video);
        // 获取视频时长
        int videoDuration = (int) Math.ceil(adInfo.getContent().getCreatives().get(0).getDuration());
        // 设置播放完成监听器
        videoPlayer.setCompletionListener(new RewardVideoActivity$1(this));

        // 设置视频源
        final String videoPath = VideoCache.getVideoCachePath(new File(getApplication().getCacheDir(), "video_cache"), adInfo.getContent().getCreatives().get(0).getVideoUrl());
        // Plays from the path VideoCache maps the video URL to, under the "video_cache" directory
        // in the app cache.
        JZDataSource jzDataSource = new JZDataSource(videoPath, "");
        videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);

        // ===== 初始化倒计时 =====
        countdownContainer = findViewById(R.id.reward_ad_countdown_container);
        countdownContainer.setVisibility(View.VISIBLE);
        countdownText = (TextView) findViewById(R.id.reward_ad_countdown);
        // The duration is rounded up to whole seconds, e.g. 15.2 becomes 16, giving 16000 ms with
        // 1 second ticks. The timer is created here but first started in onResume.
        countDownTimer = new RewardVideoActivity$2(this, videoDuration * 1000, 1000L);

        // ===== 初始化静音按钮 =====
        muteButton = (ImageView) findViewById(R.id.reward_ad_mute);
        // muted is still false at this point, so this always shows mute_off.
        muteButton.setImageResource(muted ? R.mipmap.ad_video_mute_on : R.mipmap.ad_video_mute_off);
        muteButton.setOnClickListener(new RewardVideoActivity$3(this));


        // ===== 初始化底部信息 =====
        int adAppType = adInfo.getContent().getTarget().getType();
        // The target type picks the bottom bar layout. Types 5, 9, 10, 11 and 12 show the app row
        // with icon, name and a comment line. Any other type shows the title and description
        // block.
        bottomBar = findViewById(R.id.reward_ad_bottom_bar);
        bottomBarApp = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app);
        bottomBarInfo = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info);
        bottomBarAction = (TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_action);
        if (adAppType == 5) { // app
            ProportionImageView appIconImageView = (ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            final String appIconUrl = adInfo.getContent().getCreatives().get(0).getIconUrl();
            if (TextUtils.isEmpty(appIconUrl)) {
                appIconImageView.setVisibility(View.GONE);
            } else {
                Glide.with(RewardVideoActivity.this).load(appIconUrl).into(appIconImageView);
                appIconImageView.setVisibility(View.VISIBLE);
            }
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(adInfo.getContent().getTarget().getName());
            // Looked up on the activity rather than on bottomBar, unlike the other views in this
            // branch.
            ImageView scoreImageView = (ImageView) RewardVideoActivity.this.findViewById(R.id.reward_ad_bottom_bar_app_score);
            // The score is truncated to an int before the star icon is chosen, e.g. 4.7 becomes 4.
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
            appIconImageView.setImageResource(R.mipmap.ad_video_app_wechat);
            appIconImageView.setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_wechat_number);
            ((ImageView) RewardVideoActivity.this.findViewById(R.id.reward_ad_bottom_bar_app_score)).setVisibility(View.GONE);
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
            ((ImageView) RewardVideoActivity.this.findViewById(R.id.reward_ad_bottom_bar_app_score)).setVisibility(View.GONE);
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
            ((ImageView) RewardVideoActivity.this.findViewById(R.id.reward_ad_bottom_bar_app_score)).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adInfo.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.inquire_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.qq_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_qq_btn);
        } else if (adAppType == 12) {
            ProportionImageView appIconImageView = (ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIconImageView.setImageResource(R.mipmap.ad_video_app_wechat);
            appIconImageView.setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_wepub_number);
            ((ImageView) RewardVideoActivity.this.findViewById(R.id.reward_ad_bottom_bar_app_score)).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adInfo.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.follow_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);
        } else {
            TextView titleTextView = (TextView) bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_title);
            TextView textTextView = (TextView) bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_description);
            // The source tag is appended only in debug mode. It falls back to "(ADX)" when the ad
            // has no source name.
            String adSourceTag = "(" + "ADX" + ")";
            if (!TextUtils.isEmpty(adInfo.getSourceName())) {
                adSourceTag = "(" + adInfo.getSourceName() + ")";
            }
            // With a description, the description becomes the first line and the creative title
            // moves into the second line after the ad label.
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
            // The creative's button text replaces the type-based label only when the cover
            // material has a non-empty URL.
            bottomBarAction.setText(adInfo.getContent().getCreatives().get(0).getButtonText());
        }

        // 设置按钮点击事件
        bottomBarAction.setOnClickListener(new RewardVideoActivity$4(this));
    }

    // ================== 页面销毁 ==================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理资源
        if (countDownTimer != null) {
            // Null-checked because onCreate may have returned before the timer was created.
            countDownTimer.cancel();
        }
        // Release errors are swallowed so the field clears below always run.
        try {
            Jzvd.releaseAllVideos();
        } catch (Exception ignored) {
        }
        // Drops the ad data and listener references once the activity is gone. Late timer and
        // completion callbacks return early on isFinishing or isDestroyed, before reading these
        // fields.
        countDownTimer = null;
        adInfo = null;
        coverLayout = null;
        interactionListener = null;
    }

    // ================== 页面暂停 ==================
    @Override
    protected void onPause() {
        // The auto-close task is removed at the end of every pause, so it only fires while
        // resumed. Each onResume posts a fresh one, so the 60 seconds restart on every resume.
        super.onPause();
        // After the reward, pause leaves the player and timer alone. Before it, the countdown is
        // paused in both branches.
        if (!rewarded && !videoCompleted) {
            // In state 5 the player is paused in place. In any other state all videos are
            // released, and onResume starts playback again through startVideo.
            if (videoPlayer.state == 5) {
                try {
                    Jzvd.goOnPlayOnPause();
                } catch (Exception ignored) {
                }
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
        // Portrait is requested before super.onResume on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        // onAdShow fires on every resume, not only the first.
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        if (!rewarded && !videoCompleted) {
            // State 6 is resumed in place. Otherwise the countdown is started on the first resume
            // or resumed after that, and playback is started again.
            if (videoPlayer.state == 6) {
                try {
                    Jzvd.goOnPlayOnResume();
                } catch (Exception ignored) {
                }
                if (countDownTimer != null) {
                    countDownTimer.resume();
                }
            } else {
                if (countDownTimer != null) {
                    if (!timerStarted) {
                        countDownTimer.start();
                        timerStarted = true;
                    } else {
                        countDownTimer.resume();
                    }
                }
                try {
                    videoPlayer.startVideo();
                } catch (Exception ignored) {
                }
            }
        }

        // 60 秒后自动关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 60 seconds after the latest resume whether or not the reward was granted.
                // Tracker and listener errors are swallowed so finish() still runs.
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
}

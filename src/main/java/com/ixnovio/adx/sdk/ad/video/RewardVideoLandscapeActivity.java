/*
 * Shows a fullscreen landscape reward-video ad and reports its lifecycle to the ad tracker and the
 * host's listener. onCreate looks up the loaded ad by the cache index passed in the Intent,
 * reports an impression, and prepares the player, a countdown sized from the creative's duration,
 * a mute toggle and a bottom action bar. The reward is granted at most once, by whichever comes
 * first: the player's completion callback or the countdown's onFinish. Both set rewardVerified and
 * videoCompleted and call showCover, which swaps the playback controls for an end cover holding
 * the close button. onPause and onResume suspend and continue playback and the timer until the
 * reward is granted, and each resume schedules a 60-second automatic close.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.annotation.SuppressLint;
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
import com.ixnovio.adx.sdk.model.LoadedAd;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.io.File;

/**
 * 横屏激励视频 Activity
 */
public class RewardVideoLandscapeActivity extends AppCompatActivity {
    /**
     * Carries only the automatic-close runnable posted in onResume; onPause removes every pending
     * callback, so the delay starts over on each resume.
     */
    private final Handler handler = new Handler();
    RewardVideoPlayer player;
    TextView countdownText;
    View countdownContainer;
    ImageView muteButton;
    /**
     * Set only together with videoCompleted, by whichever of the completion callback or the
     * countdown finishes first; once set, onPause and onResume no longer touch playback or the
     * timer.
     */
    boolean rewardVerified;
    boolean videoCompleted;
    /**
     * Starts false, so the player begins with sound and the mute button shows the unmuted icon.
     */
    boolean muted;
    View bottomBar;
    TextView bottomBarAction;
    RelativeLayout coverLayout;
    View bottomBarApp;
    View bottomBarInfo;
    View closeWrapper;
    View closeButton;
    View coverApp;
    TextView coverAction;
    AdItem adResponse;
    LiquidRewardVideoAd.InteractionListener interactionListener;
    LiquidAdDownloadListener downloadListener;
    /**
     * Built in onCreate and cancelled and cleared in onDestroy; onPause pauses it and onResume
     * resumes it.
     */
    private CountDownTimer2 countDownTimer;
    /**
     * Lets onResume tell the first start of the countdown apart from later resumes, because start
     * is called only once.
     */
    private boolean timerStarted;
    /**
     * When non-null with a non-empty URL, the end cover shows the image layout instead of the app
     * or info layout, and the bottom action button takes the creative's button text.
     */
    AdItem.AdContent.AdCreative.AdMaterial coverMaterial;
    /**
     * Read in onCreate only when coverMaterial is non-null, so it is null for ads without a cover
     * material; only the image branch of showCover uses it.
     */
    String iconUrl;

    /**
     * Does not call super, so the back key is ignored; the user leaves through the cover's close
     * button or the timed close posted in onResume.
     */
    @Override
    public void onBackPressed() {
        // 激励视频不允许按返回键退出
    }

    /**
     * Static and given the activity explicitly, so the anonymous listeners it creates refer to
     * that instance. The first call finds and fills the cover views and wires the close and click
     * handlers; coverLayout being non-null marks that this is done. The cover is shown only while
     * it is GONE, which hides the countdown, mute button and bottom bar, so calling twice does
     * nothing more.
     */
    private static void showCover(final RewardVideoLandscapeActivity activity) {
        if (activity.coverLayout == null) {
            int appType = activity.adResponse.getContent().getTarget().getType();
            activity.coverLayout = activity.findViewById(R.id.reward_ad_cover);
            // With no cover material or an empty material URL, the cover is built from the target
            // type, as the bottom bar is; otherwise the image layout with title, description and
            // button is used.
            if (activity.coverMaterial == null || TextUtils.isEmpty(activity.coverMaterial.getUrl())) {
                activity.coverApp = activity.coverLayout.findViewById(R.id.reward_ad_cover_app);
                activity.coverAction = activity.coverLayout.findViewById(R.id.reward_ad_cover_action);
                LinearLayout layoutComment = activity.coverLayout.findViewById(R.id.ll_comment);
                layoutComment.setVisibility(View.VISIBLE);
                // Type 5 fills the app icon, name, star rating and comment count and shows the
                // free-download action. An empty icon URL hides the icon instead of loading it.
                if (appType == 5) {
                    ProportionImageView appIcon = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                    String appIconUrl = activity.adResponse.getContent().getCreatives().get(0).getIconUrl();
                    if (TextUtils.isEmpty(appIconUrl)) {
                        appIcon.setVisibility(View.GONE);
                    } else {
                        Glide.with(activity).load(appIconUrl).into(appIcon);
                    }
                    TextView appName = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(activity.adResponse.getContent().getTarget().getName());
                    ImageView appScore = activity.findViewById(R.id.reward_ad_cover_app_score);
                    // The score is cast to int before the star icon is picked, so a score of 4.7
                    // gives the icon for 4.
                    appScore.setImageResource(AdUtils
                            .getStarIcon((int) activity.adResponse.getContent().getCreatives().get(0).getScore()));
                    appScore.setVisibility(View.VISIBLE);
                    TextView appComment = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                    // The comment count is formatted into the ad_comment_number string resource.
                    appComment.setText(String.format(
                            activity.getString(R.string.ad_comment_number),
                            activity.adResponse.getContent().getCreatives().get(0).getCommentCount()
                    ));
                    activity.coverApp.setVisibility(View.VISIBLE);
                    activity.coverAction.setText(R.string.free_download);
                    activity.coverAction.setTextColor(activity.getResources().getColor(R.color.ad_color_ffffff));
                    activity.coverAction.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                } else if (appType == 9) {
                    // 微信
                    ProportionImageView appIcon = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                    // Types 9 to 12 show a fixed bundled icon, a label resource followed by a
                    // space and the creative's account number, and the creative's description as
                    // the comment line. The rating is hidden. Only the action label differs
                    // between the four.
                    appIcon.setImageResource(R.mipmap.ad_video_app_wechat);
                    TextView appName = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(activity.getResources().getString(R.string.ad_video_wechat_number)
                            + " "
                            + activity.adResponse.getContent().getCreatives().get(0).getAccountNumber());
                    ImageView appScore = activity.findViewById(R.id.reward_ad_cover_app_score);
                    appScore.setVisibility(View.GONE);
                    TextView appComment = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                    appComment.setText(activity.adResponse.getContent().getCreatives().get(0).getDescription());
                    activity.coverApp.setVisibility(View.VISIBLE);
                    activity.coverAction.setText(R.string.add_now);

                } else if (appType == 10) {
                    // 支付宝
                    ProportionImageView appIcon = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                    appIcon.setImageResource(R.mipmap.ad_video_app_alipay);
                    TextView appName = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(activity.getResources().getString(R.string.ad_video_alipay_number)
                            + " "
                            + activity.adResponse.getContent().getCreatives().get(0).getAccountNumber());
                    ImageView appScore = activity.findViewById(R.id.reward_ad_cover_app_score);
                    appScore.setVisibility(View.GONE);
                    TextView appComment = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                    appComment.setText(activity.adResponse.getContent().getCreatives().get(0).getDescription());
                    activity.coverApp.setVisibility(View.VISIBLE);
                    activity.coverAction.setText(R.string.follow_now);
                } else if (appType == 11) {
                    // QQ
                    ProportionImageView appIcon = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                    appIcon.setImageResource(R.mipmap.ad_video_app_qq);
                    TextView appName = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(activity.getResources().getString(R.string.ad_video_qq_number)
                            + " "
                            + activity.adResponse.getContent().getCreatives().get(0).getAccountNumber());
                    ImageView appScore = activity.findViewById(R.id.reward_ad_cover_app_score);
                    appScore.setVisibility(View.GONE);
                    TextView appComment = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                    appComment.setText(activity.adResponse.getContent().getCreatives().get(0).getDescription());
                    activity.coverApp.setVisibility(View.VISIBLE);
                    activity.coverAction.setText(R.string.inquire_now);
                } else if (appType == 12) {
                    // 微信公众号
                    ProportionImageView appIcon = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                    appIcon.setImageResource(R.mipmap.ad_video_app_wechat);
                    TextView appName = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                    appName.setText(activity.getResources().getString(R.string.ad_video_wepub_number)
                            + " "
                            + activity.adResponse.getContent().getCreatives().get(0).getAccountNumber());
                    ImageView appScore = activity.findViewById(R.id.reward_ad_cover_app_score);
                    appScore.setVisibility(View.GONE);
                    TextView appComment = activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                    appComment.setText(activity.adResponse.getContent().getCreatives().get(0).getDescription());
                    activity.coverApp.setVisibility(View.VISIBLE);
                    activity.coverAction.setText(R.string.follow_now);
                } else {
                    // Any other type hides the app row and shows the view-detail action with the
                    // same colors as type 5.
                    activity.coverApp.setVisibility(View.GONE);
                    activity.coverAction.setText(R.string.view_detail);
                    activity.coverAction.setTextColor(activity.getResources().getColor(R.color.ad_color_ffffff));
                    activity.coverAction.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                }
            } else {
                // Image cover: loads the material image and the icon URL read in onCreate, and
                // keeps the layout's own title and description text when the creative's values are
                // empty.
                final LinearLayout layoutFly = activity.coverLayout.findViewById(R.id.ll_fly_root);
                final ImageView materialImage = activity.coverLayout.findViewById(R.id.iv_content);
                final TextView tvTitle = activity.coverLayout.findViewById(R.id.tv_title);
                final TextView tvDesc = activity.coverLayout.findViewById(R.id.tv_desc);
                final ImageView ivIcon = activity.coverLayout.findViewById(R.id.iv_icon);
                final TextView tvBtn = activity.coverLayout.findViewById(R.id.tv_btn);
                // Gives the cover a solid background behind the image layout; the app layout
                // branch leaves the background as the layout defines it.
                activity.coverLayout.setBackgroundResource(R.color.ad_color_ffffffff);
                layoutFly.setVisibility(View.VISIBLE);
                Glide.with(activity).load(activity.coverMaterial.getUrl()).into(materialImage);
                Glide.with(activity).load(activity.iconUrl).into(ivIcon);
                String adTitle = activity.adResponse.getContent().getCreatives().get(0).getTitle();
                String adDesc = activity.adResponse.getContent().getCreatives().get(0).getDescription();
                if (!TextUtils.isEmpty(adTitle)) {
                    tvTitle.setText(adTitle);
                }
                if (!TextUtils.isEmpty(adDesc)) {
                    tvDesc.setText(adDesc);
                }
                // An empty button text falls back to a fixed literal label.
                if (TextUtils.isEmpty(activity.adResponse.getContent().getCreatives().get(0).getButtonText())) {
                    tvBtn.setText("立即前往");
                } else {
                    tvBtn.setText(activity.adResponse.getContent().getCreatives().get(0).getButtonText());
                }
            }

            activity.closeWrapper = activity.findViewById(R.id.reward_ad_close_wrapper);
            // An empty listener makes the wrapper clickable, so taps on it are consumed there and
            // not passed to views beneath it.
            activity.closeWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            activity.closeButton = activity.findViewById(R.id.reward_ad_close);
            // Reporting the close and notifying the listener are wrapped so any exception is
            // dropped, and finish runs in every case.
            activity.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LiquidAdTracker.close(activity.adResponse);
                        if (activity.interactionListener != null) {
                            activity.interactionListener.onAdClose();
                        }
                    } catch (Exception e) {
                    }
                    activity.finish();
                }
            });
            // A tap anywhere on the cover reports a click with type 1 and passes bottomBarAction,
            // not the tapped view, to the shared click handler.
            activity.coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.interactionListener != null) {
                        activity.interactionListener.onAdClick(1);
                    }
                    AdUtils.handleAdClick(activity.bottomBarAction, activity.adResponse, 1, activity.downloadListener);
                }
            });
        }
        //  显示封面
        if (activity.coverLayout != null && activity.coverLayout.getVisibility() == View.GONE) {
            // These three controls belong to playback; after the cover appears only the cover's
            // own controls remain.
            activity.countdownContainer.setVisibility(View.GONE);
            activity.muteButton.setVisibility(View.GONE);
            activity.bottomBar.setVisibility(View.GONE);
            activity.coverLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the whole playback screen. It finishes at once if no loaded ad exists for the cache
     * index or the ad has no item, so each later step can assume adResponse is set. The impression
     * is reported before the player is built. The countdown is created here but started only from
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_land_reward_video);
        // 按缓存索引获取广告数据
        String cacheIndex = getIntent().getStringExtra("ad_cache_index");
        // A null result means nothing is loaded under this index, so the activity closes without
        // reporting anything.
        LoadedAd loadedAd = AdxHelper.useRewardVideoAd(cacheIndex);
        if (loadedAd == null) {
            finish();
            return;
        }
        adResponse = loadedAd.getAdItem();
        if (adResponse == null) {
            finish();
            return;
        }
        interactionListener = loadedAd.getInteractionListener();
        downloadListener = loadedAd.getDownloadListener();

        // Every creative lookup here and below takes entry 0, so the ad must carry at least one
        // creative. The icon URL is read only when a material exists, and then getIconMaterial() must
        // return an object.
        coverMaterial = adResponse.getContent().getCreatives().get(0).getCoverMaterial();
        // iconUrl stays null when there is no cover material; the image cover is chosen only when
        // the material exists.
        if (coverMaterial != null) {
            iconUrl = adResponse.getContent().getCreatives().get(0).getIconMaterial().getUrl();
        }
        //  上报曝光
        LiquidAdTracker.show(adResponse);

        // Releases any other player instance before this one is set up, so only this ad's video
        // plays.
        Jzvd.releaseAllVideos();
        // A static field shared by every RewardVideoPlayer, set to landscape before this player is
        // configured.
        RewardVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; // 横屏
        player = findViewById(R.id.reward_ad_video);
        // The duration is rounded up to whole seconds for the timer, so a creative of 15.2 seconds
        // gives a 16-second countdown of 16000 ms.
        int adDuration = (int) Math.ceil(adResponse.getContent().getCreatives().get(0).getDuration());
        player.setCompletionListener(new RewardVideoPlayer.PlayerCompletionListener() {
            @Override
            public void onPlaybackCompleted() {
                // Ignores a completion that arrives while the activity is finishing or, on API 17
                // and above where isDestroyed exists, already destroyed.
                if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // Tested on videoCompleted; the countdown's onFinish tests rewardVerified. Both
                // paths set both flags, so only the first to fire grants the reward and reports
                // reward and completion.
                if (!videoCompleted) {
                    rewardVerified = true;
                    videoCompleted = true;
                    showCover(RewardVideoLandscapeActivity.this);
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }
                    LiquidAdTracker.reward(adResponse);
                    LiquidAdTracker.complete(adResponse);
                }
            }
        });
        // The video is played from a path under the app cache's video_cache directory, resolved by
        // VideoCache for the creative's video URL.
        File cacheDir = new File(getApplication().getCacheDir(), "video_cache");
        String videoPath = VideoCache.getVideoCachePath(cacheDir, adResponse.getContent().getCreatives().get(0).getVideoUrl());
        JZDataSource jzDataSource = new JZDataSource(videoPath, "");
        // Only sets the source; playback starts in onResume through startVideo or
        // goOnPlayOnResume.
        player.setUp(jzDataSource, 0, JZMediaSystem.class);
        //  倒计时
        countdownContainer = findViewById(R.id.reward_ad_countdown_container);
        countdownContainer.setVisibility(View.VISIBLE);
        countdownText = findViewById(R.id.reward_ad_countdown);
        // Ticks once a second for adDuration seconds.
        countDownTimer = new CountDownTimer2(adDuration * 1000, 1000) {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // Integer division floors the seconds left, so 15999 ms remaining shows 15.
                String timerText = String.format(getString(R.string.red_packet_dialog_timer), millisUntilFinished / 1000);
                countdownText.setText(timerText);
            }

            @Override
            public void onFinish() {
                if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // This is the same one-shot rule as onPlaybackCompleted, checked on rewardVerified. Here
                // the countdown finished first, so the video is stopped and all players are
                // released before the video ends on its own.
                if (!rewardVerified) {
                    rewardVerified = true;
                    videoCompleted = true;
                    showCover(RewardVideoLandscapeActivity.this);
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }
                    LiquidAdTracker.reward(adResponse);
                    LiquidAdTracker.complete(adResponse);
                    try {
                        // Stopping and releasing are wrapped so any exception is dropped after the
                        // reward has already been reported.
                        player.stopVideo();
                        Jzvd.releaseAllVideos();
                    } catch (Exception e) {
                    }
                }
            }
        };
        //  静音按钮
        muteButton = findViewById(R.id.reward_ad_mute);
        muteButton.setImageResource(muted ? R.mipmap.ad_video_mute_on : R.mipmap.ad_video_mute_off);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume is 1 when unmuting and 0 when muting; the same value goes to both
                // channels.
                float vol = 1;
                if (muted) {
                    muted = false;
                    muteButton.setImageResource(R.mipmap.ad_video_mute_off);
                } else {
                    muted = true;
                    muteButton.setImageResource(R.mipmap.ad_video_mute_on);
                    vol = 0;
                }
                try {
                    // If setting the volume throws, the exception is dropped while the flag and
                    // icon have already switched.
                    player.mediaInterface.setVolume(vol, vol);
                } catch (Exception e) {
                }
            }
        });

        // The bottom bar is filled from the same target type as the cover. Type 5 shows the app
        // row, types 9 to 12 show an icon with a colored action, and every other type shows the
        // title and description row instead.
        int appType = adResponse.getContent().getTarget().getType();
        bottomBar = findViewById(R.id.reward_ad_bottom_bar);
        bottomBarApp = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app);
        bottomBarInfo = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info);
        bottomBarAction = bottomBar.findViewById(R.id.reward_ad_bottom_bar_action);
        // As on the cover, an empty icon URL hides the icon, and the star icon uses the score
        // truncated to int.
        if (appType == 5) {
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            String appIconUrl = adResponse.getContent().getCreatives().get(0).getIconUrl();
            if (TextUtils.isEmpty(appIconUrl)) {
                appIcon.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(appIconUrl).into(appIcon);
                appIcon.setVisibility(View.VISIBLE);
            }
            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(adResponse.getContent().getTarget().getName());
            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setImageResource(AdUtils
                    .getStarIcon((int) adResponse.getContent().getCreatives().get(0).getScore()));
            appScore.setVisibility(View.VISIBLE);
            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(String.format(
                    getString(R.string.ad_comment_number),
                    adResponse.getContent().getCreatives().get(0).getCommentCount()
            ));
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.free_download);
            bottomBarAction.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomBarAction.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        } else if (appType == 9) {
            // 微信
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            // Types 9 to 12 put the label resource alone in the name line and the account number
            // in the comment line, unlike the cover, which joins them in the name line.
            appIcon.setImageResource(R.mipmap.ad_video_app_wechat);
            appIcon.setVisibility(View.VISIBLE);
            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_wechat_number);
            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setVisibility(View.GONE);
            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(adResponse.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.add_now);

            bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);

        } else if (appType == 10) {
            // 支付宝
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIcon.setImageResource(R.mipmap.ad_video_app_alipay);
            appIcon.setVisibility(View.VISIBLE);
            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_alipay_number);
            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setVisibility(View.GONE);
            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(adResponse.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.follow_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.alipay_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_alipay_btn);
        } else if (appType == 11) {
            // QQ
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIcon.setImageResource(R.mipmap.ad_video_app_qq);
            appIcon.setVisibility(View.VISIBLE);
            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_qq_number);
            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setVisibility(View.GONE);
            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(adResponse.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.inquire_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.qq_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_qq_btn);
        } else if (appType == 12) {
            // 微信公众号
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIcon.setImageResource(R.mipmap.ad_video_app_wechat);
            appIcon.setVisibility(View.VISIBLE);
            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_wepub_number);
            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setVisibility(View.GONE);
            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(adResponse.getContent().getCreatives().get(0).getAccountNumber());
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.follow_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);
        } else {
            // The title line takes the description when one exists and the title otherwise; the
            // source name in brackets, or (ADX) when empty, is appended only while the ad tool is
            // in debug mode.
            TextView tvTitle = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_title);
            TextView tvDescription = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_description);
            String sourceText = "";
            if (!TextUtils.isEmpty(adResponse.getSourceName())) {
                sourceText = "(" + adResponse.getSourceName() + ")";
            } else {
                sourceText = "(ADX)";
            }
            // With a description, the second line is the ad_text string in brackets followed by
            // the title; without one, it is ad_text alone.
            if (!TextUtils.isEmpty(adResponse.getContent().getCreatives().get(0).getDescription())) {
                tvTitle.setText(adResponse.getContent().getCreatives().get(0).getDescription());
                tvDescription.setText("(" + getString(R.string.ad_text) + ")"
                        + adResponse.getContent().getCreatives().get(0).getTitle() + (AdTool.getAdTool().isDebug() ? sourceText : ""));
            } else {
                tvTitle.setText(adResponse.getContent().getCreatives().get(0).getTitle());
                tvDescription.setText(getString(R.string.ad_text) + (AdTool.getAdTool().isDebug() ? sourceText : ""));
            }
            bottomBarApp.setVisibility(View.GONE);
            bottomBarInfo.setVisibility(View.VISIBLE);
            bottomBarAction.setText(R.string.view_detail);
            bottomBarAction.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomBarAction.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        }
        //  有封面素材且有按钮文案时使用按钮文案
        if (coverMaterial != null && !TextUtils.isEmpty(coverMaterial.getUrl()) && !TextUtils.isEmpty(adResponse.getContent().getCreatives().get(0).getButtonText())) {
            // The button text replaces the type-based action label only when an image cover will
            // also be used.
            bottomBarAction.setText(adResponse.getContent().getCreatives().get(0).getButtonText());
        }
        // The bottom bar button reports a click with type 0, where the cover reports type 1; both
        // go to the same click handler with the download listener.
        bottomBarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick(0);
                }
                AdUtils.handleAdClick(bottomBarAction, adResponse, 0, downloadListener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no tick or finish reaches the views after destruction, then
        // releases all players, dropping any exception.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            Jzvd.releaseAllVideos();
        } catch (Exception e) {
        }
        // Clearing coverLayout means a later showCover would rebuild the cover.
        countDownTimer = null;
        adResponse = null;
        coverLayout = null;
        interactionListener = null;
    }

    @Override
    protected void onPause() {
        // Until the reward is granted, playback and the countdown are suspended together so the
        // timer does not run ahead while the video is hidden.
        super.onPause();
        if (!rewardVerified && !videoCompleted) {
            // While playing, the playback is paused in place,
            // and any other state releases all players. The timer is paused in both cases.
            if (player.state == Jzvd.STATE_PLAYING) {
                try {
                    Jzvd.goOnPlayOnPause();
                } catch (Exception e) {
                }
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
            } else {
                try {
                    Jzvd.releaseAllVideos();
                } catch (Exception e) {
                }
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
            }
        }
        // Removes the pending automatic close, so time spent in the background does not count
        // toward its 60 seconds.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Requests landscape before super.onResume so the screen is already rotated when the
        // activity shows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onResume();
        // Called on every resume, including returns from other screens, not only on first display.
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        if (!rewardVerified && !videoCompleted) {
            // When paused, playback continues from where it paused and the timer resumes.
            // Otherwise the timer is started or resumed, and the video is started again.
            if (player.state == Jzvd.STATE_PAUSE) {
                try {
                    Jzvd.goOnPlayOnResume();
                } catch (Exception e) {
                }
                if (countDownTimer != null) {
                    countDownTimer.resume();
                }
            } else {
                if (countDownTimer != null) {
                    // The first resume starts the countdown; later resumes that find the player
                    // not paused resume it, because start is called once.
                    if (!timerStarted) {
                        countDownTimer.start();
                        timerStarted = true;
                    } else {
                        countDownTimer.resume();
                    }
                }
                try {
                    // Starts the video again from its source; any exception is dropped.
                    player.startVideo();
                } catch (Exception e) {
                }
            }
        }
        // Holds the activity instance for the delayed runnable, which reads its ad and listener
        // when it fires.
        final RewardVideoLandscapeActivity finalActivity = RewardVideoLandscapeActivity.this;

        // 60 秒后自动关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 60 seconds after the latest resume unless onPause removed it; like the
                // close button, it reports the close, notifies the listener with exceptions
                // dropped, and then finishes.
                try {
                    LiquidAdTracker.close(finalActivity.adResponse);
                    if (finalActivity.interactionListener != null) {
                        finalActivity.interactionListener.onAdClose();
                    }
                } catch (Exception e) {
                }
                finalActivity.finish();
            }
        }, 60 * 1000);
    }
}

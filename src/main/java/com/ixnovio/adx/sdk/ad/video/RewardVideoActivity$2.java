package com.ixnovio.adx.sdk.ad.video;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.widget.ProportionImageView;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.helper.CountDownTimer2;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

/**
 * Countdown over the video length. Each tick shows the remaining seconds. On finish it grants the
 * reward even if playback has not completed, then stops the video.
 */
final class RewardVideoActivity$2 extends CountDownTimer2 {
    private RewardVideoActivity activity;

    RewardVideoActivity$2(RewardVideoActivity rewardVideoActivity, long millisInFuture, long countDownInterval) {
        // The interval argument is ignored, so ticks are always 1000 ms.
        super(millisInFuture, 1000L);
        activity = rewardVideoActivity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Ticks can arrive after the activity is finishing or destroyed; isDestroyed is checked
        // only on API 17 and up. In that case the views are not touched.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        // 更新倒计时显示
        String text = String.format(activity.getString(R.string.red_packet_dialog_timer), millisUntilFinished / 1000);
        // Remaining time is shown in whole seconds, truncated, e.g. 15999 ms shows 15.
        activity.countdownText.setText(text);
    }

    @Override
    public final void onFinish() {
        // Same lifecycle guard as onTick, so finish does nothing on a closing activity.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        // 首次倒计时结束触发计时器即发放奖励
        if (!activity.rewarded) {
            // Guarded by rewarded. The completion listener sets both flags, so whichever path runs
            // first reports the reward and the other skips.
            activity.rewarded = true;
            activity.videoCompleted = true;
            // This cover build matches the completion listener's block. A change to one needs the
            // same change in the other, or the cover will depend on which path fired first.
            if (activity.coverLayout == null) {
                int adAppType = activity.adInfo.getContent().getTarget().getType();
                activity.coverLayout = (RelativeLayout) activity.findViewById(R.id.reward_ad_cover);
                // A cover material with a URL selects the fly cover. Otherwise the app-style cover
                // is filled by target type.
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
                        // Fallback label when the creative has no button text.
                        tv_fly_btn.setText("立即前往");
                    }
                } else {
                    activity.coverAppView = activity.coverLayout.findViewById(R.id.reward_ad_cover_app);
                    LinearLayout ll_ad_cover = (LinearLayout) activity.coverLayout.findViewById(R.id.ll_ad_cover);
                    activity.coverActionText = (TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_action);
                    ll_ad_cover.setVisibility(View.VISIBLE);
                    // Types 9 to 12 put the account number after the name and use the description
                    // as the comment line. Only type 5 and the default branch style the action
                    // button.
                    if (adAppType == 5) {
                        ProportionImageView appIconImageView = (ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                        final String appIconUrl = activity.adInfo.getContent().getCreatives().get(0).getIconUrl();
                        if (TextUtils.isEmpty(appIconUrl)) {
                            appIconImageView.setVisibility(View.GONE);
                        } else {
                            Glide.with(activity).load(appIconUrl).into(appIconImageView);
                        }
                        ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.adInfo.getContent().getTarget().getName());
                        // Looked up on the activity rather than on coverLayout.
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
                        ((ImageView) activity.findViewById(R.id.reward_ad_cover_app_score)).setVisibility(View.GONE);
                        ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                        activity.coverAppView.setVisibility(View.VISIBLE);
                        activity.coverActionText.setText(R.string.add_now);
                    } else if (adAppType == 10) {
                        ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_alipay);
                        ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_alipay_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                        ((ImageView) activity.findViewById(R.id.reward_ad_cover_app_score)).setVisibility(View.GONE);
                        ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                        activity.coverAppView.setVisibility(View.VISIBLE);
                        activity.coverActionText.setText(R.string.follow_now);
                    } else if (adAppType == 11) {
                        ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_qq);
                        ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_qq_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                        ((ImageView) activity.findViewById(R.id.reward_ad_cover_app_score)).setVisibility(View.GONE);
                        ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(activity.adInfo.getContent().getCreatives().get(0).getDescription());
                        activity.coverAppView.setVisibility(View.VISIBLE);
                        activity.coverActionText.setText(R.string.inquire_now);
                    } else if (adAppType == 12) {
                        ((ProportionImageView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                        ((TextView) activity.coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(activity.getResources().getString(R.string.ad_video_wepub_number) + " " + activity.adInfo.getContent().getCreatives().get(0).getAccountNumber());
                        ((ImageView) activity.findViewById(R.id.reward_ad_cover_app_score)).setVisibility(View.GONE);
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
                // The wrapper gets RewardVideoActivity$6. The close button gets
                // RewardVideoActivity$7, which tracks the close and finishes.
                activity.coverCloseWrapper = activity.findViewById(R.id.reward_ad_close_wrapper);
                activity.coverCloseWrapper.setOnClickListener(new RewardVideoActivity$6(activity));
                activity.coverCloseButton = activity.findViewById(R.id.reward_ad_close);
                activity.coverCloseButton.setOnClickListener(new RewardVideoActivity$7(activity));
                activity.coverLayout.setOnClickListener(new RewardVideoActivity$8(activity));
            }
            // Swaps the playing UI for the cover only while the cover is still hidden.
            if (activity.coverLayout != null && activity.coverLayout.getVisibility() == View.GONE) {
                activity.countdownContainer.setVisibility(View.GONE);
                activity.muteButton.setVisibility(View.GONE);
                activity.bottomBar.setVisibility(View.GONE);
                activity.coverLayout.setVisibility(View.VISIBLE);
            }
            // The listener gets onRewardVerify before onVideoComplete. The tracker gets reward
            // before complete.
            if (activity.interactionListener != null) {
                activity.interactionListener.onRewardVerify();
                activity.interactionListener.onVideoComplete();
            }
            // Playback is stopped and released only after reward and completion are reported, and
            // errors there are swallowed. From then on, pause and resume leave the player alone
            // because rewarded is set.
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

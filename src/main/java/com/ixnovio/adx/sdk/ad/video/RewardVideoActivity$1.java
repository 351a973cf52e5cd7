package com.ixnovio.adx.sdk.ad.video;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.widget.ProportionImageView;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

/**
 * Called by the player when playback completes. The first time, it grants the reward, builds the
 * end cover unless the countdown already did, and reports reward and completion.
 */
final class RewardVideoActivity$1 implements RewardVideoPlayer.PlayerCompletionListener {
    private RewardVideoActivity activity;

    RewardVideoActivity$1(RewardVideoActivity rewardVideoActivity) {
        activity = rewardVideoActivity;
    }

    @Override
    public final void onPlaybackCompleted() {
        // Completion can arrive after the activity is finishing or destroyed; isDestroyed is
        // checked only on API 17 and up. In that case no views or fields are touched.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        // 视频播放完成即发放奖励
        if (!activity.videoCompleted) {
            // Guarded by videoCompleted, so a repeated completion does nothing. The countdown
            // finish also sets videoCompleted, so the reward is reported only once across both
            // paths.
            activity.rewarded = true;
            activity.videoCompleted = true;
            // The cover is built only once. If the countdown already built it, this block is
            // skipped and the existing views and listeners are reused.
            if (activity.coverLayout == null) {
                int adAppType = activity.adInfo.getContent().getTarget().getType();
                activity.coverLayout = (RelativeLayout) activity.findViewById(R.id.reward_ad_cover);
                // A cover material with a URL selects the fly cover: image, icon, title,
                // description and button. Otherwise the app-style cover is filled by target type,
                // as the bottom bar is.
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
                    // flyIconUrl was set in onCreate because a cover material exists on this
                    // branch.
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
                    // as the comment line. Only type 5 and the default branch set the action
                    // colour and background.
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
                // A tap elsewhere on the cover reports a click with 1, where the bottom bar button
                // uses 0.
                activity.coverLayout.setOnClickListener(new RewardVideoActivity$8(activity));
            }
            // Swaps the playing UI for the cover only while the cover is still hidden, so a second
            // call changes nothing.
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
            LiquidAdTracker.reward(activity.adInfo);
            LiquidAdTracker.complete(activity.adInfo);
        }
    }
}

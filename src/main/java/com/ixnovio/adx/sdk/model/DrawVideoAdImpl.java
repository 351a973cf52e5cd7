/*
 * Wraps one ad item as a full-screen vertical video ad. The getters read the item's first
 * creative. render inflates the layout once, fills in the titles, description, button labels and
 * icons from those getters, wires clicks to AdUtils.handleAdClick and prepares the video player.
 * getView hands the built view to a caller after detaching it from any earlier parent, and
 * startVideo plays it on the main thread. render must come first: until then adView and
 * videoPlayer are null, so getView returns null and startVideo does nothing.
 */
package com.ixnovio.adx.sdk.model;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.ad.video.DrawVideoPlayer;
import com.ixnovio.adx.sdk.ad.widget.CircleImageView;
import com.ixnovio.adx.sdk.helper.ActivityHolder;

/**
 * 信息流视频
 */

public final class DrawVideoAdImpl implements LiquidDrawVideoAd {


    /**
     * Ad item given at construction. Each content getter reads its first creative, but only after
     * a null check and AdUtils.isValidAd.
     */
    private AdData.AdItem adData;
    /**
     * Root of the inflated layout. It stays null until the first render call, and once it is set,
     * later render calls skip all work.
     */
    private View adView;

    /**
     * Child views are assigned only inside render. The cover group repeats the title, description,
     * logo and button of the video screen above it.
     */
    private ImageView preImageView;
    private RelativeLayout videoLayout;
    private DrawVideoPlayer videoPlayer;
    private LinearLayout cardLayout;
    private CircleImageView logoView;
    private TextView titleView;
    private TextView descView;
    private TextView actionButton;

    private RelativeLayout coverLayout;
    private CircleImageView coverLogoView;
    private TextView coverTitleView;
    private TextView coverDescView;
    private TextView coverButton;

    /**
     * Read when a click is handled and once at the end of render. Replacing it after render
     * changes who receives click callbacks, but not the render callback.
     */
    private InteractionListener interactionListener;//发生交互时监听器

    /**
     * Passed to AdUtils.handleAdClick on every click, as whatever value it holds at that moment.
     */
    private LiquidAdDownloadListener downloadListener;


    public DrawVideoAdImpl(AdData.AdItem adData) {
        this.adData = adData;
    }

    /**
     * Maps the item type to a button label. Types 3, 4, 5, 7 and 8 get the download label, and 9
     * and 10 the add label. Types 1, 2 and 6, any other type, and a null or invalid item all get
     * the view label, so type 7 returns the download label and type 42 the view label.
     */
    @Override
    public String getActiveText(){
        if (adData != null && AdUtils.isValidAd(adData)) {
            int type = adData.getType();
            if (type == 1) {
                return "立即查看 >";
            } else if (type == 2) {
                return "立即查看 >";
            } else if (type == 3) {
                return "立即下载 >";
            } else if (type == 4) {
                return "立即下载 >";
            } else if (type == 5) {
                return "立即下载 >";
            } else if (type == 6) {
                return "立即查看 >";
            } else if (type == 7) {
                return "立即下载 >";
            } else if (type == 8) {
                return "立即下载 >";
            } else if (type == 9) {
                return "立即添加 >";
            } else if (type == 10) {
                return "立即添加 >";
            } else {
                return "立即查看 >";
            }
        }
        return "立即查看 >";
    }

    /**
     * Returns an empty string when the item is null or invalid. render then shows its placeholder
     * description instead.
     */
    @Override
    public String getDescription() {
        String desc = "";
        if (adData != null && AdUtils.isValidAd(adData)) {
            desc = adData.getContent().getCreatives().get(0).getDescription();
        }
        return desc;
    }

    /**
     * A result of 0 means the item was null or failed isValidAd.
     */
    @Override
    public double getDuration() {
        double duration = 0;
        if (adData != null && AdUtils.isValidAd(adData)) {
            duration = adData.getContent().getCreatives().get(0).getDuration();
        }
        return duration;
    }

    /**
     * Extra info, payload and uuid are returned only when AdUtils.isSdkAd accepts the item.
     * Otherwise they are null, not empty.
     */
    @Override
    public String getExtraInfo() {
        String extraInfo = null;
        if (AdUtils.isSdkAd(adData)) {
            extraInfo = adData.getExtraInfo();
        }
        return extraInfo;
    }

    /**
     * An empty result makes render hide the card logo.
     */
    @Override
    public String getIconUrl() {
        String iconUrl = "";
        if (adData != null && AdUtils.isValidAd(adData)) {
            iconUrl = adData.getContent().getCreatives().get(0).getIconUrl();
        }
        return iconUrl;
    }

    @Override
    public String getPayload() {
        String payload = null;
        if (AdUtils.isSdkAd(adData)) {
            payload = adData.getPayload();
        }
        return payload;
    }

    @Override
    public String getUuid() {
        String uuid = null;
        if (AdUtils.isSdkAd(adData)) {
            uuid = adData.getUuid();
        }
        return uuid;
    }

    /**
     * Returns an empty string for a null or invalid item. render passes the result to the player
     * unchanged.
     */
    @Override
    public String getVideoUrl() {
        String videoUrl = "";
        if (adData != null && AdUtils.isValidAd(adData)) {
            videoUrl = adData.getContent().getCreatives().get(0).getVideoUrl();
        }
        return videoUrl;
    }

    /**
     * In debug mode the payload is appended in parentheses, so title "Sale" with payload "p1"
     * becomes "Sale(p1)". render shows that same string on both the card and the cover.
     */
    @Override
    public String getTitle() {
        String title = "";
        if (adData != null && AdUtils.isValidAd(adData)) {
            title = adData.getContent().getCreatives().get(0).getTitle();
            if (AdTool.getAdTool().isDebug()) {
                title += "(" + adData.getPayload() + ")";
            }
        }
        return title;
    }

    /**
     * Returns 0 for a null or invalid item. The click callbacks report this value.
     */
    @Override
    public int getType() {
        int type = 0;
        if (adData != null && AdUtils.isValidAd(adData)) {
            type = adData.getType();
        }
        return type;
    }

    /**
     * Detaches the view from its current parent so the caller can add it to a new container, since
     * a view may have only one parent. The same instance is returned every time.
     */
    @Override
    public View getView() {
        if (adView != null && adView.getParent() != null) {
            ViewGroup vp = (ViewGroup) adView.getParent();
            vp.removeView(adView);
        }
        return adView;
    }

    @Override
    public void render() {
        if (adView == null) {
            // Inflates with the activity from ActivityHolder and no parent, so the container the
            // view is later added to supplies its layout params.
            this.adView = LayoutInflater.from(ActivityHolder.getInstance().getActivity()).inflate(R.layout.ad_draw_video, null);
            Log.d("DrawAdImpl", "draw view 创建完毕");

            //加载控件
            preImageView = (ImageView) adView.findViewById(R.id.ad_draw_pre_img);
            videoLayout = (RelativeLayout) adView.findViewById(R.id.ad_draw_video_rl);
            videoPlayer = adView.findViewById(R.id.ad_draw_video_layout);
            cardLayout = (LinearLayout) adView.findViewById(R.id.ad_draw_card_ll);
            logoView = adView.findViewById(R.id.ad_draw_logo);
            titleView = adView.findViewById(R.id.ad_draw_title_tv);
            descView = adView.findViewById(R.id.ad_draw_desc_tv);
            actionButton = adView.findViewById(R.id.ad_draw_btn);

            coverLayout = (RelativeLayout) adView.findViewById(R.id.ad_draw_cover_rl);
            coverLogoView = adView.findViewById(R.id.ad_draw_cover_logo);
            coverTitleView = adView.findViewById(R.id.ad_draw_cover_title_tv);
            coverDescView = adView.findViewById(R.id.ad_draw_cover_desc_tv);
            coverButton = adView.findViewById(R.id.ad_draw_cover_btn);

            //初始化状态
            coverLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            Log.d("DrawAdImpl", "draw view 控件查找完毕");


            //图片预览图隐藏
            preImageView.setVisibility(View.GONE);
            Log.d("DrawAdImpl", "draw view 预览图隐藏");

            //标题
            if (TextUtils.isEmpty(getTitle())) {
                Log.d("DrawAdImpl", "draw view 标题设置 默认值");
                titleView.setText("@Demo广告君");
                coverTitleView.setText("@Demo广告君");
            } else {
                Log.d("DrawAdImpl", "draw view 标题设置 :" + getTitle());
                titleView.setText(getTitle());
                coverTitleView.setText(getTitle());
            }

            //描述
            if (TextUtils.isEmpty(getDescription())) {
                Log.d("DrawAdImpl", "draw view 描述设置 默认值");
                descView.setText("Demo广告君的描述");
                coverDescView.setText("Demo广告君的描述");
            } else {
                Log.d("DrawAdImpl", "draw view 描述设置 :" + getDescription());
                descView.setText(getDescription());
                coverDescView.setText(getDescription());
            }

            //按钮
            actionButton.setText(getActiveText());
            coverButton.setText(getActiveText());

            // Both the action button and the card start hidden, so their click listeners below
            // only fire once they are made visible.
            actionButton.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            Log.d("DrawAdImpl", "draw view 按钮设置 :" + actionButton.getText());

            //logo
            if (!TextUtils.isEmpty(getIconUrl())) {
                Log.d("DrawAdImpl", "draw view logo设置 :" + getIconUrl());
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(logoView);
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(coverLogoView);

            } else {
                Log.d("DrawAdImpl", "draw view logo设置 : 隐藏");
                logoView.setVisibility(View.GONE);
            }

            // This is a static field on DrawVideoPlayer, so setting portrait here affects every
            // player instance, not just this one.
            DrawVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            Log.d("DrawAdImpl", "draw view videoUrl设置 : " + getVideoUrl());
            videoPlayer.setVisibility(View.VISIBLE);

            //事件点击
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.handleAdClick(actionButton, adData, 0, downloadListener);
                    if (interactionListener != null) {
                        Log.d("DrawAdImpl", "draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });

            coverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.handleAdClick(actionButton, adData, 1, downloadListener);
                    if (interactionListener != null) {
                        Log.d("DrawAdImpl", "draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });


            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.handleAdClick(actionButton, adData, 0, downloadListener);
                    if (interactionListener != null) {
                        Log.d("DrawAdImpl", "draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(v, getType());
                    }
                }
            });

            // A tap anywhere on the cover replays the video: it restores the video layer, stops
            // any playing Jzvd video and calls startVideo, which itself posts to the main thread.
            coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 隐藏封面并重新播放
                    videoLayout.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.GONE);
                    Jzvd.releaseAllVideos();
                    startVideo();
                }
            });


            // The player gets the URL now but is not started here; playback waits for startVideo.
            // The callback is an empty implementation.
            videoPlayer.setUp(getVideoUrl());
            videoPlayer.setPlayerCallback(new DrawVideoPlayer.PlayerCallback() {
            });

            // The view has not been attached or measured yet, so the width and height passed here
            // are 0. This callback fires only if a listener was set before render.
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(adView, adView.getWidth(),adView.getHeight());
            }


        }
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Posting to the main looper lets callers invoke this from any thread, and the null check
     * makes calls before render do nothing. Releasing all Jzvd videos first leaves only this
     * player playing.
     */
    @Override
    public void startVideo() {
        Log.d("DrawAdImpl", "adx draw start video");
        //开启播放
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayer != null) {
                    Log.d("DrawAdImpl", "adx draw start video adVideo is not null");
                    Log.d("DrawAdImpl", "adx draw start video adVideo start");
                    Jzvd.releaseAllVideos();
                    videoPlayer.startVideo();
                }
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {

    }

    @Override
    public void setVideoCallbackListener(VideoCallbackListener videoCallbackListener) {

    }
}

/*
 * Contract for a self-sold video-stream ad. It exposes text, icon and video fields for display, a
 * view that render and startVideo bring to life, and destroy to release it. Loaded ads arrive
 * through DrawVideoAdListener, clicks and the rendered size through InteractionListener, and
 * download confirmation through the shared download listener.
 */
package com.ixnovio.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * 自售视频流广告
 */
public interface LiquidDrawVideoAd {

    String getActiveText();

    String getDescription();

    double getDuration();

    String getExtraInfo();

    String getIconUrl();

    String getPayload();

    String getUuid();

    String getVideoUrl();

    String getTitle();

    int getType();

    View getView();

    void render();

    void setInteractionListener(InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    void startVideo();

    void destroy();

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    void setVideoCallbackListener(VideoCallbackListener videoCallbackListener);

    interface InteractionListener {
        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, int width, int height);
    }

    interface VideoCallbackListener {
    }

    interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}

/*
 * Declares a draw-style video ad that exposes its view, its duration and a render step, together
 * with listeners for interaction, playback, loading and progress for each DSP. Render results come
 * back through InteractionListener as onRenderSuccess or onRenderFail. Load results arrive as a
 * list through UnionDrawVideoAdListener.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.adx.AdData;

import java.util.List;

/**
 * function: Draw 视频广告类
 *
 */
public interface UnionDrawVideoAd {


    double getVideoDuration();


    View getDrawView();


    void render();


    void setInteractionListener(InteractionListener interactionListener);



    void setVideoListener(VideoListener videoListener);

    interface InteractionListener {
        void onAdClick(View view, int position);

        void onAdShow(View view, int position);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface UnionDrawVideoAdListener {

        void onError(int code, String message);


        /**
         * A load delivers a list, so one request can yield several ads.
         */
        void onLoad(List<UnionDrawVideoAd> ads);
    }

    /**
     * function: 细化拓展监听器
     */
    interface DspListener {

        void onDspStart(AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting dsp, AdData adData);


        void onDspClick(AdData adData);


        void onDspDone(boolean isSucceed, AdData adData);


        void onDspLoad(boolean success, AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting dsp, AdData adData, boolean isPreLoad);
    }

}

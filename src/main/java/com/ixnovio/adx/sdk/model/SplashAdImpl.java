/*
 * Builds a splash ad view from one ad item. getView inflates the layout, loads the image, records
 * fill and show with LiquidAdTracker, and starts a SplashCountDownTimer that updates the skip
 * label and ends the ad. The adData and interactionListener fields are package-private because
 * that timer reads them from this object when it finishes. Each getView call builds a fresh view
 * and timer and records another fill and show.
 */
package com.ixnovio.adx.sdk.model;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidSplashAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.helper.CountDownTimer2;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.util.concurrent.TimeUnit;

/**
 * 开屏广告
 */

public final class SplashAdImpl implements LiquidSplashAd {

    /**
     * Also read by SplashCountDownTimer when it reports the timeover.
     */
    AdData.AdItem adData;

    /**
     * Also read by the timer when its delayed skip runs, so a listener set before the countdown
     * ends still receives onAdSkip.
     */
    InteractionListener interactionListener;

    private LiquidAdDownloadListener downloadListener;

    public SplashAdImpl(AdData.AdItem adData) {
        this.adData = adData;
    }

    @Override
    public String getExtraInfo() {
        String extraInfo = null;
        if (AdUtils.isSdkAd(adData)) {
            extraInfo = adData.getExtraInfo();
        }
        return extraInfo;
    }

    @Override
    public int getType() {
        int type = 0;
        if (adData != null && AdUtils.isValidAd(adData)) {
            type = adData.getType();
        }
        return type;
    }

    @Override
    public String getUuid() {
        String uuid = null;
        if (AdUtils.isSdkAd(adData)) {
            uuid = adData.getUuid();
        }
        return uuid;
    }

    @Override
    public View getView() {
        if (adData == null) {
            return null;
        }
        // Splash duration in milliseconds. It sizes both the starting label and the timer.
        long waitTime = this.adData.getSplashDuration();
        final View splashView = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_view_type_splash, null);
        final ImageView imageView = (ImageView) splashView.findViewById(R.id.splash_image);
        final TextView jumpButton = (TextView) splashView.findViewById(R.id.splash_jump_button);
        String countDownText = AdTool.getAdTool().getContext().getResources().getString(R.string.splash_ad_jump);

        String text = "";
        // The label resource is a format string with one number, so 5000 ms shows 5. Html.fromHtml
        // lets that resource contain markup.
        if (!TextUtils.isEmpty(countDownText)) {
            long value = TimeUnit.MILLISECONDS.toSeconds(waitTime);
            text = String.format(countDownText, value);
        }
        jumpButton.setText(Html.fromHtml(text));

        LiquidAdTracker.fill(adData);
        //开屏也属于曝光
        LiquidAdTracker.show(adData);
        // The fallback image is used only when the primary material is null, not when its URL is
        // empty. With neither, nothing is loaded and the image view keeps its layout content.
        AdData.AdItem.AdContent.AdCreative.AdMaterial material = adData.getContent().getCreatives().get(0).getPrimaryImage();
        if(material == null){
            material = adData.getContent().getCreatives().get(0).getFallbackImage();
        }
        if(material != null){
            Glide.with(imageView.getContext())
                    .load(material.getUrl())
                    .placeholder(R.drawable.ad_splash_default_bg)
                    .error(R.drawable.ad_splash_default_bg)
                    .into(imageView);
        }


        // The timer runs for waitTime minus one second, and its finish adds that second back as a
        // delay before skipping. A 5000 ms splash therefore counts for 4000 ms and ends about 1000
        // ms later.
        final CountDownTimer2 countDownTimer = new SplashCountDownTimer(this, waitTime - 1000, 1000, waitTime, countDownText, jumpButton);
        countDownTimer.start();

        //点击
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops the countdown before the click callback and the click
                // handling run.
                countDownTimer.cancel();
                if (interactionListener != null) {
                    interactionListener.onAdClick(splashView);
                }
                AdUtils.handleAdClick(imageView, adData, 0, downloadListener);
            }
        });


        //点击
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual skip is tracked separately from timeout. The timer is cancelled so its
                // own finish path does not end the ad a second time.
                LiquidAdTracker.skip(adData);

                countDownTimer.cancel();
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });

        // onAdShow fires only after the timer has started and both click listeners are attached.
        if (interactionListener != null) {
            interactionListener.onAdShow(splashView);
        }
        Log.d("SplashAdImpl", "Show ADX splash ad(slotId=" + adData.getSlotId() + ")");
        return splashView;
    }

    @Override
    public void setInteractionListener(final InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

}

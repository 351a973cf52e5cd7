/*
 * Drives the splash skip label and closes the splash ad when time runs out. Each tick rewrites the
 * label with a rounded seconds count. Finish shows 1, reports the timeover, and one second later
 * calls onAdSkip on the owning ad's listener.
 */
package com.ixnovio.adx.sdk.model;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.ixnovio.adx.sdk.helper.CountDownTimer2;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

final class SplashCountDownTimer extends CountDownTimer2 {
    private long waitTime;
    private String textFormat;
    private TextView jumpView;

    final SplashAdImpl outer;

    SplashCountDownTimer(SplashAdImpl outer, long millisInFuture, long countDownInterval, long waitTime, String textFormat, TextView jumpView) {
        super(millisInFuture, 1000L);
        this.outer = outer;
        this.waitTime = waitTime;
        this.textFormat = textFormat;
        this.jumpView = jumpView;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounds the remaining time to whole seconds and adds one, so 3000 ms shows 4 and 3400 ms
        // also shows 4. The extra second matches the one-second delay that follows finish.
        int second = (int) Math.round((double) millisUntilFinished * 1.0D / (double) 1000) + 1;
        Log.d("SplashAdImpl", "waitTime:" + this.waitTime + " Second=" + second + "millisUntilFinished:" + millisUntilFinished);
        String text = "";
        if (!TextUtils.isEmpty(this.textFormat)) {
            text = String.format(this.textFormat, new Object[]{Integer.valueOf(second)});
        }

        this.jumpView.setText(Html.fromHtml(text));
    }

    @Override
    public final void onFinish() {
        Log.d("SplashAdImpl", "waitTime:" + this.waitTime + "Second=1CountDownTimer onFinish");
        // Finish shows 1, the last second, which the delayed skip below covers.
        String text = String.format(this.textFormat, new Object[]{Integer.valueOf(1)});

        this.jumpView.setText(Html.fromHtml(text));

        LiquidAdTracker.timeover(this.outer.adData);

        // The skip is posted on the main looper one second later and reads the ad's listener at
        // that moment, so a listener set during the delay is still called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (SplashCountDownTimer.this.outer.interactionListener != null) {
                    SplashCountDownTimer.this.outer.interactionListener.onAdSkip();
                }

            }
        }, 1000L);
    }
}

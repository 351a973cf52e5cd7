/*
 * Counts down a fixed duration, calling onTick at each interval and onFinish once the end time has
 * passed, and can pause and resume. start fixes an end time on the elapsedRealtime clock and posts
 * one message. Each handled message works out the time left, calls onTick and posts itself again,
 * so at most one message is pending at a time. Every public method and the handler body lock the
 * timer object, so the cancelled flag, the end time and the paused value change together.
 */
package com.ixnovio.adx.sdk.helper;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2 {


    private final long millisInFuture;
    private final long countdownInterval;
    private boolean cancelled = false;
    private long stopTimeInFuture;
    /** Time left when paused, or -1 while not paused. */
    private long pausedMillisLeft = -1;
    /**
     * A Handler made with no Looper binds to the looper of the thread that constructs the timer,
     * so onTick and onFinish run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            synchronized (CountDownTimer2.this) {
                if (cancelled) {
                    return;
                }

                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    if (millisLeft < countdownInterval) {
                        // less than one interval left: wait only for the remaining time
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0) delay = 0;
                    } else {
                        delay = countdownInterval - lastTickDuration;

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }

    };
    private static final int MSG = 1;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        pausedMillisLeft = -1;
        // A zero or negative duration calls onFinish at once, on the caller's thread and while
        // holding the lock, and posts no message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    public final synchronized void pause() {
        if (cancelled || pausedMillisLeft >= 0) {
            return;
        }
        handler.removeMessages(MSG);
        // The clamp keeps the value from matching the -1 not-paused mark. A timer paused after its
        // end time therefore still finishes on the first message after resume.
        pausedMillisLeft = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
    }

    /** Goes on from the time left at pause(); does nothing unless paused. */
    public final synchronized void resume() {
        if (cancelled || pausedMillisLeft < 0) {
            return;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + pausedMillisLeft;
        pausedMillisLeft = -1;
        handler.sendMessage(handler.obtainMessage(MSG));
    }

}

/*
 * Wait timer armed by RewardBackupLoader.startTimeout. When it runs out without cancelTimeout
 * having been called, it tries the next backup or, with none left, sends error 60001 to the
 * listener. The callback runs in both cases.
 */
package com.ixnovio.union.sdk.reward;

import android.os.CountDownTimer;
import android.util.Log;

// 等待超时后补余，无补余时回调错误
final class TimeoutTimer extends CountDownTimer {
    private RewardBackupLoader owner;
    private AdFallback.TimeoutCallback callback;

    TimeoutTimer(RewardBackupLoader owner, long millisInFuture, AdFallback.TimeoutCallback callback) {
        super(millisInFuture, 1000L);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onFinish() {
        // The flag is checked at finish time, so cancelTimeout only has to set it.
        if (!owner.timeoutCancelled) {
            if (!owner.hasNoBackup()) {
                Log.e("UAD_LOG", owner.source + "广告超时进行补余");
                // The stored source is passed as the backup's payload argument.
                owner.loadBackup(owner.source);
            } else {
                if (owner.listener != null) {
                    Log.e("UAD_LOG", owner.source + "广告超时");
                    owner.listener.onError(60001, "广告超时");
                }
            }
            // Runs after the backup is posted or the error is sent, but not when the timeout was
            // cancelled.
            if (callback != null) {
                callback.onTimeout();
            }
        } else {
            Log.e("UAD_LOG", owner.source + "广告无超时");
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // owner.slot is non-null here, because startTimeout creates this timer only when the slot
        // is set.
        Log.d("UAD_LOG", "slot_id=" + owner.slot.getSlotId() + " source=" + owner.source + "非瀑布流请求广告倒计时：millisUntilFinished = " + millisUntilFinished);
    }
}

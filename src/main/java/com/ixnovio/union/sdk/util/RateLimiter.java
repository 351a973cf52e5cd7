/*
 * Process-wide throttle: tryAcquire returns true when called within 2000 ms of the last accepted
 * call, and otherwise records now and returns false. For example, after acceptance at t, a call at
 * t+1500 gives true and leaves the timestamp unchanged, while a call at t+2500 gives false.
 */
package com.ixnovio.union.sdk.util;

public final class RateLimiter {
    /**
     * 上次执行后的时间
     */
    private static long lastTime = 0;
    /**
     * 执行状态
     */
    private static int state = -1;
    /**
     * 最小间隔
     */
    private static long interval = 2000;

    /**
     * 距上次执行不足 interval 时返回 true，否则记录本次时间并返回 false
     */
    public static boolean tryAcquire() {
        //距上次执行的时间
        long sleepTime;
        // 当前时间
        long now = System.currentTimeMillis();
        if (lastTime > 0) {
            sleepTime = now - lastTime;
            if (state == -1 && sleepTime < interval) {
                return true;
            }
        }
        lastTime = now;
        state = -1;
        return false;
    }
}

/*
 * Polls a condition on the test thread while advancing Robolectric's paused main looper. Work
 * split between worker threads and main-thread posts can therefore finish.
 */
package com.ixnovio.adx.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Bounded wait for worker threads, running the paused main looper meanwhile. */
public final class Wait {
    public static boolean until(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Each round idles the looper 50 ms and sleeps 50 ms, so 10 seconds allow 200 rounds; the
        // condition is checked once more after the loop.
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}

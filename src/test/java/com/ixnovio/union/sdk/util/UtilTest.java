/*
 * Checks two utilities without Android. RateLimiter's private static lastTime is set through
 * reflection to fix where the two-second window stands, and tryAcquire is called twice after each
 * reset. CpmComparator sorts dynamic-proxy ads, whose every method answers with the given cpm.
 */
package com.ixnovio.union.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UtilTest {

    @Test
    public void rateLimiterRefusesWithinTwoSecondsOfLastAcceptedCall() throws Exception {
        Field lastTime = RateLimiter.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        // The field is static, so null is the target and the reset carries into every later call
        // in this JVM.
        lastTime.setLong(null, 0L);
        assertFalse(RateLimiter.tryAcquire());
        assertTrue(RateLimiter.tryAcquire());
        // 2001 ms ago is just outside the two-second window.
        lastTime.setLong(null, System.currentTimeMillis() - 2001);
        assertFalse(RateLimiter.tryAcquire());
        assertTrue(RateLimiter.tryAcquire());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cpmComparatorSortsHighestFirstAndNullAsEqual() {
        List<UnionRewardVideoAd> ads = new ArrayList<>(Arrays.asList(ad(10), ad(30), ad(20)));
        Collections.sort(ads, new CpmComparator());
        assertEquals(Arrays.asList(30.0, 20.0, 10.0), Arrays.asList(ads.get(0).getCpm(), ads.get(1).getCpm(), ads.get(2).getCpm()));
        // A null ad compares as equal to any other.
        assertEquals(0, new CpmComparator().compare(null, ad(5)));
    }

    private static UnionRewardVideoAd ad(double cpm) {
        // The handler ignores the method called and returns cpm for all of them, so only getCpm
        // may be relied on.
        return (UnionRewardVideoAd) Proxy.newProxyInstance(UtilTest.class.getClassLoader(),
                new Class<?>[]{UnionRewardVideoAd.class}, (proxy, method, args) -> cpm);
    }
}

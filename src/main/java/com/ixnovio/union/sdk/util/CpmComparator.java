/*
 * Orders UnionRewardVideoAd items by cpm from high to low, so an 80 sorts before a 50. An equal
 * cpm, or an exception while reading cpm, compares as 0.
 */
package com.ixnovio.union.sdk.util;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.Comparator;

/**
 * 按cpm从高到低排序
 */
public final class CpmComparator implements Comparator {
    @Override
    public final int compare(final Object first, final Object second) {
        // The casts are outside the try, so any other element type throws ClassCastException.
        return cmpCpm((UnionRewardVideoAd) first, (UnionRewardVideoAd) second);
    }

    private static int cmpCpm(UnionRewardVideoAd first, UnionRewardVideoAd second) {
        int cmpResult = 0;
        try {
            if (first.getCpm() > second.getCpm()) {
                cmpResult = -1;
            } else if (first.getCpm() < second.getCpm()) {
                cmpResult = 1;
            }
        } catch (Exception e) {

        }
        return cmpResult;
    }

}

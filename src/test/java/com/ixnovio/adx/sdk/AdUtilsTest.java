/*
 * Checks the AdUtils rules on single ad items, parsed the same way as the server's response, with
 * no network or Activity involved.
 */
package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.model.AdData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The rules the own-ads loaders and screens branch on: SDK placeholders, valid content, video ads, score images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdUtilsTest {

    /**
     * Wraps one item's JSON in a response with code 0 and an items array, then returns that item
     * from AdData.parse.
     */
    private static AdData.AdItem item(String json) throws Exception {
        return AdData.parse(new JSONObject("{\"code\":0,\"items\":[" + json + "]}")).getItems().get(0);
    }

    @Test
    public void placeholderValidContentVideoAndScoreRules() throws Exception {
        // An sdk_name with the "__sdk__" prefix marks an SDK placeholder rather than one of the
        // game's own ads.
        assertTrue(AdUtils.isSdkAd(item("{\"sdk_name\":\"__sdk__gg\"}")));
        // An empty creatives list makes the item invalid, and a creative with only a title is not
        // an APK ad.
        assertFalse(AdUtils.isValidAd(item("{\"content\":{\"creatives\":[]}}")));
        assertFalse(AdUtils.isApkAd(item("{\"content\":{\"creatives\":[{\"title\":\"t\"}]}}")));
        // Each whole score has its own image.
        assertEquals(3, new HashSet<>(Arrays.asList(AdUtils.getStarIcon(2), AdUtils.getStarIcon(3),
                AdUtils.getStarIcon(4))).size());
    }
}

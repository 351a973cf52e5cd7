package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.model.AdData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the own-ads loaders branch on: SDK placeholders, valid content, video ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdUtilsTest {

    private static AdData.AdItem item(String json) throws Exception {
        return AdData.parse(new JSONObject("{\"code\":0,\"items\":[" + json + "]}")).getItems().get(0);
    }

    @Test
    public void placeholderIsSdkAdOnlyByItsPrefix() throws Exception {
        AdData.AdItem placeholder = new AdData.AdItem();
        placeholder.setSdkName("__sdk__tt");
        assertTrue(AdUtils.isSdkAd(placeholder));
        assertTrue(AdUtils.isSdkAd(item("{\"sdk_name\":\"__sdk__gg\"}")));
        assertFalse(AdUtils.isSdkAd(item("{\"sdk_name\":\"tt\"}")));
        assertFalse(AdUtils.isSdkAd(item("{}")));
        assertFalse(AdUtils.isSdkAd(null));
        assertFalse(AdUtils.isValidAd(placeholder));
        placeholder.setLoadTimeout(8000);
        assertTrue("load timeout leaves the marker", AdUtils.isSdkAd(placeholder));
    }

    @Test
    public void validNeedsAFirstCreativeAndApkNeedsItsVideo() throws Exception {
        assertFalse(AdUtils.isValidAd(null));
        assertFalse(AdUtils.isValidAd(item("{\"content\":{\"creatives\":[]}}")));
        AdData.AdItem image = item("{\"content\":{\"creatives\":[{\"title\":\"t\"}]}}");
        assertTrue(AdUtils.isValidAd(image));
        assertFalse(AdUtils.isApkAd(image));
        assertTrue(AdUtils.isApkAd(item("{\"content\":{\"creatives\":[{\"video_url\":\"v.mp4\"}]}}")));
        assertNull(AdData.parse(null));
    }
}

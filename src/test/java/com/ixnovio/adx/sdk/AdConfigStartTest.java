package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnovio.adx.sdk.model.AdSetting;

import org.cocos2dx.javascript.ad.AdManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.StubServer;

/** Job (a): the game's start (BaseApplication → AdManager2.initAds) fetches, caches and parses the ad config. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdConfigStartTest {

    @Test
    public void initAdsFetchesCachesAndParsesConfig() throws Exception {
        StubServer.ensureStarted();
        String served = new String(Files.readAllBytes(Paths.get("stubs/data/ad_config.json")), "UTF-8");
        Application app = RuntimeEnvironment.getApplication(); // onCreate runs AdManager2.getInstance().initAds()

        assertTrue("ConfigBack fired", Wait.until(() -> ShadowLog.getLogsForTag("UAD_LOG").stream()
                .anyMatch(item -> item.msg.contains("adConfig加载成功")), 20));
        assertTrue(StubServer.requests().contains("POST am.control.example/appclient/adcontrol"));
        assertEquals(served, SpHelper.getString(app, "ad_config", null));
        List<AdSetting.AdSettingSlot.AdGroup.Source.SourceItem> wf =
                AdxManager.get().getConfig().getAdSourceList(AdManager2.rewardSlotId);
        assertEquals(6, wf.size());
        assertEquals("mx", wf.get(0).getSource());
    }
}

package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Jobs (b) and (c): reports reach the log store (or the SLS database offline); the key-behaviour config loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreReportTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        AdTool.initialize(new AdTool.Builder().setContext(app).setChannel("test").build(), null);
    }

    @Test
    public void reportGoesToLogStoreOnlineAndToDatabaseOffline() throws Exception {
        String online = UUID.randomUUID().toString();
        LiquidAdTracker.error(1722100L, 60003, online);
        assertTrue(Wait.until(() -> StubServer.logPosts().stream()
                .anyMatch(body -> body.contains(online) && body.contains("ad_error")), 20));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String offline = UUID.randomUUID().toString();
        LiquidAdTracker.error(1722100L, 60003, offline);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("sls_android_sdk.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT logitem FROM slslog WHERE logitem LIKE ?",
                new String[]{"%" + offline + "%"})) {
            assertEquals(1, cursor.getCount());
        } finally {
            db.close();
        }
        assertFalse(StubServer.logPosts().stream().anyMatch(body -> body.contains(offline)));
    }

    @Test
    public void keyBehaviorConfigLoads() throws Exception {
        AtomicReference<Boolean> active = new AtomicReference<>();
        AtomicReference<List<String>> events = new AtomicReference<>();
        AdxHelper.loadKeyBehaviorConfig(false, new KeyBehaviorCallback() {
            @Override
            public void isActive(boolean isActive) {
                active.set(isActive);
            }

            @Override
            public void onNewCallbackEvents(List<String> list) {
                events.set(list);
            }

            @Override
            public void onException(int code, String msg) {
                events.set(Arrays.asList("error " + code + " " + msg));
            }
        });
        assertTrue(Wait.until(() -> events.get() != null, 20));
        assertEquals(Arrays.asList("af_reward_3", "af_reward_5", "af_reward_10"), events.get());
        assertEquals(Boolean.TRUE, active.get());
        assertTrue(StubServer.requests().contains("POST stats.eventhub.example/sdk/event"));
    }
}

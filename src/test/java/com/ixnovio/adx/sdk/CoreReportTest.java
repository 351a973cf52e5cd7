/*
 * Checks the paths of an error report from LiquidAdTracker. Online, it reaches StubServer's log
 * store. Offline, it is kept in the SLS SQLite database, and once a Wi-Fi network returns it is
 * sent and removed. Each report carries a random UUID so it can be found in posted bodies and
 * database rows.
 */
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

import com.ixnovio.adx.sdk.helper.SlsConfig;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

import stubserver.StubServer;

/** Reports reach the log store (or the SLS database offline). */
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
        // A random message makes this report distinct from every other post.
        String online = UUID.randomUUID().toString();
        LiquidAdTracker.error(1722100L, 60003, online);
        assertTrue(Wait.until(() -> StubServer.logPosts().stream()
                .anyMatch(body -> body.contains(online) && body.contains("ad_error")), 20));

        // Clearing the active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String offline = UUID.randomUUID().toString();
        LiquidAdTracker.error(1722100L, 60003, offline);
        // Checked without waiting, so the row must be written before error returns.
        assertEquals(1, rowsWith(offline));
        assertFalse(StubServer.logPosts().stream().anyMatch(body -> body.contains(offline)));

        // Once the network is back, the kept report reaches the log store and leaves the database.
        Wifi.connect(app);
        // The upload happens in the background, so the test waits up to 20 s for the row to
        // disappear.
        assertTrue(Wait.until(() -> rowsWith(offline) == 0, 20));
        assertTrue(StubServer.logPosts().stream().anyMatch(body -> body.contains(offline)));
        // The log client's access key never reaches the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(SlsConfig.getAccessKeyId())));
    }

    /**
     * Opens the SDK's database read-only on each call and counts slslog rows whose logitem
     * contains text. A UUID holds no LIKE wildcards, so the match is literal.
     */
    private int rowsWith(String text) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("sls_android_sdk.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT logitem FROM slslog WHERE logitem LIKE ?", new String[]{"%" + text + "%"})) {
            return cursor.getCount();
        } finally {
            db.close();
        }
    }
}

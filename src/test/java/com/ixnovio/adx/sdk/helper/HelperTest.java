/*
 * Checks three helpers. InstalledAppCollector must list only non-system packages as JSON and keep
 * counts that match that list and the package manager. CountDownTimer2 must tick, finish, stop on
 * cancel and hold while paused, all on the shadowed main looper, so time passes only when the test
 * idles it. PreferenceStore must return the caller's default for a key it never stored.
 */
package com.ixnovio.adx.sdk.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ixnovio.adx.sdk.tracker.logging.PreferenceStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelperTest {

    @Test
    public void installedAppCollectorListsOnlyUserApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Flags 0 makes a user app, and FLAG_SYSTEM marks the package the collector must skip.
        install(app, "com.example.user", 0);
        install(app, "com.example.system", ApplicationInfo.FLAG_SYSTEM);
        InstalledAppCollector collector = InstalledAppCollector.getInstance();
        // The collector returns a JSON array string, which is parsed again below to compare its
        // length with the user count.
        String json = collector.getInstalledAppsJson(app);
        assertTrue(json.contains("{\"packageName\":\"com.example.user\",\"type\":1}"));
        assertFalse(json.contains("com.example.system"));
        assertEquals(new JSONArray(json).length(), collector.getUserAppCount());
        // The total counts every installed package, system ones and the test app's own included,
        // not just the listed user apps.
        assertEquals(app.getPackageManager().getInstalledPackages(0).size(), collector.getTotalPackageCount());
    }

    /**
     * The flags live on ApplicationInfo, so each package gets its own ApplicationInfo or the
     * collector could not tell system from user apps.
     */
    private static void install(Application app, String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void countDownTicksThenFinishesAndStopsWhenCancelled() {
        List<String> got = new ArrayList<>();
        CountDownTimer2 timer = timer(got, 3000).start();
        // The first tick arrives as soon as the looper runs: (3000 + 999) / 1000 = 3.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("tick 3"), got);
        // Three seconds of fake time give ticks for about 2000 and 1000 ms left, then finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("tick 3", "tick 2", "tick 1", "finish"), got);

        got.clear();
        // The same timer restarts after finishing. Cancelling after its first tick must drop every
        // later tick and the finish.
        timer.start();
        ShadowLooper.idleMainLooper();
        timer.cancel();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("tick 3"), got);

        // A pause before start does not stop later pauses from holding the countdown.
        got.clear();
        CountDownTimer2 paused = timer(got, 3000);
        paused.pause();
        paused.start();
        ShadowLooper.idleMainLooper();
        paused.pause();
        // Five seconds idle, past the whole duration, still adds nothing while the timer is
        // paused.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(Arrays.asList("tick 3"), got);

        got.clear();
        // A zero duration finishes inside start itself, which is why the assertion needs no looper
        // idle.
        timer(got, 0).start();
        assertEquals(Arrays.asList("finish"), got);
    }

    @Test
    public void preferenceStoreAnswersAMissingKeyWithTheCallersDefault() {
        // getInstance binds the store to the application; the static getters read through that
        // instance.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("default", PreferenceStore.getString("never_stored", "default"));
        assertEquals(7L, PreferenceStore.getLong("never_stored", 7L));
    }

    private static CountDownTimer2 timer(List<String> got, long millis) {
        return new CountDownTimer2(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the milliseconds left up to whole seconds, so 1999 ms reads as "tick 2"
                // and 3000 ms as "tick 3".
                got.add("tick " + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                got.add("finish");
            }
        };
    }
}

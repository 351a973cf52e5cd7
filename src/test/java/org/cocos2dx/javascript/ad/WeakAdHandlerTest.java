/*
 * Checks under Robolectric that a WeakAdHandler hands a queued message to its callback and that a
 * null message passed in directly never reaches the callback.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeakAdHandlerTest {

    @Test
    public void deliversMessagesToOwnerAndIgnoresNull() {
        List<Integer> got = new ArrayList<>();
        WeakAdHandler.MessageCallback owner = msg -> got.add(msg.what);
        WeakAdHandler handler = new WeakAdHandler(owner);
        handler.sendEmptyMessage(7);
        // This runs before the queue does, so if a null message reached the callback, msg.what
        // would throw and fail the test.
        handler.handleMessage(null);
        // Robolectric's paused main looper holds the queued 7 until this call, and the checks
        // after it expect exactly that one delivery.
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals(7, (int) got.get(0));
    }
}

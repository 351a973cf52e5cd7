/*
 * A Handler that holds its MessageCallback only weakly, so a pending message does not keep the
 * owner alive. Once the owner is collected, messages are dropped.
 */
package org.cocos2dx.javascript.ad;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakAdHandler extends Handler {
    private WeakReference<MessageCallback> ownerRef;

    public WeakAdHandler(MessageCallback owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback owner = this.ownerRef.get();
        // Null messages are ignored as well.
        if (owner != null && msg != null) {
            owner.handleMsg(msg);
        }
    }

    public interface MessageCallback {
        void handleMsg(Message msg);
    }
}

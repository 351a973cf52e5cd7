/*
 * Contract for an ad load that arms a wait timer and, on timeout or failure, falls back to backup
 * SDKs.
 */
package com.ixnovio.union.sdk.reward;

/**
 * 激励视频补余与超时逻辑抽象
 */
public interface AdFallback {
    void cancelTimeout();

    void loadBackup(String source);

    boolean hasNoBackup();

    void startTimeout(String source, TimeoutCallback callback);

    interface TimeoutCallback {
        void onTimeout();
    }
}

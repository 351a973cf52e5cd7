/*
 * Report ids are new random UUIDs on every call; the session id is created once when the class
 * loads and then reused.
 */
package com.ixnovio.adx.sdk.tracker.logging;

import java.util.UUID;

/**
 * 上报 id 与会话 id
 */
public final class ReportIdGenerator {
    // 本进程的会话 id
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getReportId() {
        return UUID.randomUUID().toString();
    }

    public static String generateSessionId() {
        return SESSION_ID;
    }
}

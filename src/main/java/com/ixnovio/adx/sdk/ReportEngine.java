/*
 * Sink for analytics events: an event name plus string key-value parameters.
 */
package com.ixnovio.adx.sdk;

import java.util.Map;

/**
 * 事件上报引擎
 */
public interface ReportEngine {
    void onEvent(String event, Map<String, String> map);
}

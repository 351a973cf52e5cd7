/*
 * Forwards each event to the report engine fetched from AdTool at call time, so events are
 * delivered as soon as an engine exists.
 */
package com.ixnovio.adx.sdk.tracker;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.ReportEngine;

import java.util.Map;

/**
 * 事件转发到 AdTool 的上报引擎；AdTool 初始化前的事件被丢弃
 */
public final class ReportHandler {

    public static void onEvent(String event, Map<String, String> params) {
        ReportEngine engine = AdTool.getAdTool().getReportEngine();
        if (engine != null) {
            engine.onEvent(event, params);
        }
    }
}

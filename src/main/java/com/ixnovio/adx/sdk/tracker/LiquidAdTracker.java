/*
 * Turns ad lifecycle moments into report events. Each public method builds a string map and passes
 * it, together with an event name from ReportConstants, to ReportHandler.onEvent. Per-ad events
 * share the field set built by params, and click, installed and jump add their own keys on top of
 * it. realSlot, error and config build small maps of their own, and nothing is stored between
 * calls.
 */
package com.ixnovio.adx.sdk.tracker;

import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.model.AdData.AdItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 自售广告事件上报
 */
public final class LiquidAdTracker {

    /**
     * Creates a new map on every call, so the extra keys added by click, installed and jump never
     * reach other events. IS_PLUGIN carries the raw processType number here, whereas realSlot
     * sends 1 or 0.
     */
    private static Map<String, String> params(AdItem item) {
        Map<String, String> map = new HashMap<>();
        map.put(ReportConstants.SLOT_ID, String.valueOf(item.getSlotId()));
        map.put(ReportConstants.UUID, item.getUuid());
        map.put(ReportConstants.SOURCE, item.getSourceName());
        map.put(ReportConstants.DSP, item.getDsp());
        map.put(ReportConstants.TYPE, String.valueOf(item.getAdType()));
        map.put(ReportConstants.IS_PLUGIN, String.valueOf(item.getProcessType()));
        map.put(ReportConstants.USER_ID, item.getUserId());
        map.put(ReportConstants.PAYLOAD, item.getPayload());
        map.put(ReportConstants.LOAD_TIME, String.valueOf(item.getLoadTimeout()));
        return map;
    }

    public static void realSlot(LiquidAdSlot slot) {
        Map<String, String> map = new HashMap<>();
        map.put(ReportConstants.SLOT_ID, String.valueOf(slot.getSlotId()));
        map.put(ReportConstants.IS_PLUGIN, slot.isPlugin() ? "1" : "0");
        ReportHandler.onEvent(ReportConstants.AD_REAL_SLOT, map);
    }

    public static void fill(AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_FILL, params(item));
    }

    public static void error(long slotId, int code, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put(ReportConstants.SLOT_ID, String.valueOf(slotId));
        map.put(ReportConstants.ERROR_CODE, String.valueOf(code));
        map.put(ReportConstants.ERROR_MESSAGE, msg);
        ReportHandler.onEvent(ReportConstants.AD_ERROR, map);
    }

    /**
     * @param status 1 成功，2 数据异常，-1 请求失败，-2 code 不为 1，-3 解析失败
     */
    public static void config(int status, String raw) {
        Map<String, String> map = new HashMap<>();
        // The status goes under the TYPE key and the raw configuration text under AD_CONFIG, so a
        // failed parse still reports what was received.
        map.put(ReportConstants.TYPE, String.valueOf(status));
        map.put(ReportConstants.AD_CONFIG, raw);
        ReportHandler.onEvent(ReportConstants.CONFIG, map);
    }

    public static void show(AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_SHOW, params(item));
    }

    public static void reward(AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_REWARD, params(item));
    }

    public static void complete(AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_COMPLETE, params(item));
    }

    public static void close(AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_CLOSE, params(item));
    }

    public static void skip(AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_SKIP, params(item));
    }

    public static void timeover(AdItem item) {
        ReportHandler.onEvent(ReportConstants.AD_TIMEOVER, params(item));
    }

    public static void click(AdItem item, int clickType) {
        Map<String, String> map = params(item);
        map.put(ReportConstants.CLICK_TYPE, String.valueOf(clickType));
        ReportHandler.onEvent(ReportConstants.AD_CLICK, map);
    }

    public static void installed(AdItem item, boolean installed) {
        Map<String, String> map = params(item);
        // Written to the same ADX_JUMP_STATUS key that jump uses, as 1 for true and -1 for false,
        // matching jump's status values.
        map.put(ReportConstants.ADX_JUMP_STATUS, installed ? "1" : "-1");
        ReportHandler.onEvent(ReportConstants.AD_INSTALLED, map);
    }

    /**
     * @param status 1 已安装，-1 未安装
     */
    public static void jump(AdItem item, String deeplink, String url, long stayTime, int status) {
        Map<String, String> map = params(item);
        map.put(ReportConstants.ADX_JUMP_DEEPLINK, deeplink);
        map.put(ReportConstants.ADX_JUMP_URL, url);
        // stayTime is sent as a decimal string, while deeplink and url are stored unchanged.
        map.put(ReportConstants.ADX_STAY_TIME, String.valueOf(stayTime));
        map.put(ReportConstants.ADX_JUMP_STATUS, String.valueOf(status));
        ReportHandler.onEvent(ReportConstants.AD_JUMP, map);
    }
}

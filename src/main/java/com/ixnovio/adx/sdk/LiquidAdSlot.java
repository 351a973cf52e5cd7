/*
 * Describes one self-sold ad slot to request. The Builder fills a single instance in place, and
 * build returns that same instance.
 */
package com.ixnovio.adx.sdk;

/**
 * 自售广告位（由聚合层 AdManager 按 UnionAdSlot 构建）
 */
public class LiquidAdSlot {
    /**
     * Only slotId and userId can be set through the Builder. isPlugin stays false, orientation
     * stays 1, and appInfo and webInfo stay null.
     */
    private long slotId;
    private boolean isPlugin;
    /**
     * 0 为横向
     */
    private int orientation = 1;
    private String userId;
    private String appInfo;
    private String webInfo;

    public long getSlotId() {
        return slotId;
    }

    public boolean isPlugin() {
        return isPlugin;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setUserId(String userId) {
            slot.userId = userId;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}

/*
 * Carries one ad slot request through the loaders. The Builder sets the caller's slot id, count
 * and force flag, and the loaders later fill source, unit id, cpm, waterfall fields and timing
 * through the setters. The same object travels the whole load, so a value written by one loader is
 * what the next reader sees.
 */
package com.ixnovio.union.sdk;

/**
 * 广告位请求参数。加载过程中各加载器会回写广告源、单元id、cpm等字段
 */
public class UnionAdSlot {
    private long slotId;
    private int adCount;
    private boolean isForce;
    private String unitId;
    private String appId;
    private String userId;
    private String source;
    /**
     * A whole number here; AdxRewardLoader copies it into AdData's double cpm unchanged.
     */
    private int cpm;
    private String wf_switch;
    private String wf_sort;
    /**
     * Passed on as AdData's valid time, which AdColonyRewardAd adds to its creation time in
     * milliseconds to decide isValid.
     */
    private long valid_time;
    private long wait_time;
    private long startFetchTime;

    public long getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public boolean isForce() {
        return isForce;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCpm() {
        return cpm;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public long getWait_time() {
        return wait_time;
    }

    public void setWait_time(long wait_time) {
        this.wait_time = wait_time;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    @Override
    public String toString() {
        // Only the identifying and ranking fields appear, so count, times, app id and user id stay
        // out of log lines.
        return "UnionAdSlot{slotId=" + slotId + ", source=" + source + ", unitId=" + unitId + ", cpm=" + cpm
                + ", wf_sort=" + wf_sort + ", isForce=" + isForce + "}";
    }

    public static class Builder {
        /**
         * Created once per Builder, and the setters write straight into it.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewSize(float width, float height) {
            return this;
        }

        public Builder setTemplate(int template) {
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            slot.isForce = isForce;
            return this;
        }

        /**
         * Returns the same instance every time, so calling setters after build, or building twice,
         * changes the slot already handed out.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}

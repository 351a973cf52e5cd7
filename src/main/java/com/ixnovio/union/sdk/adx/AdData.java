/*
 * Holds one ad's identity, ranking and timing for a single slot. Loaders create it with slot and
 * unit ids, then fill source, cpm, waterfall fields and valid time. The reward wrapper reads
 * source and valid time to show and expire the ad, and RewardBackupLoader reads the same object
 * for reporting. The slot id is fixed at construction, and the object is shared by its holders
 * rather than copied.
 */
package com.ixnovio.union.sdk.adx;

/**
 * 一次聚合广告请求/结果的上报数据（RewardBackupLoader.buildParams 读取）
 */
public class AdData {
    /**
     * Has no setter, so the slot id chosen at construction stays for the object's life.
     */
    private long slotId;
    private String unitId;
    private String origin;
    private String appId;
    /**
     * Selects the show path in AdColonyRewardAd: mx, vg, adc, is, ut or adx.
     */
    private String source;
    /**
     * Public and written directly; AdxRewardLoader copies the slot's force flag here.
     */
    public boolean force;
    public String payload;
    /**
     * A double here although UnionAdSlot keeps an int; AdColonyRewardAd.getCpm returns this value
     * as is.
     */
    private double cpm;
    private String wfSwitch;
    private String wfSort;
    /**
     * Milliseconds added to the wrapper's creation time; zero makes the ad invalid right after its
     * creation millisecond.
     */
    private long validTime;
    private long responseTime;
    private String sourceId;
    private String dsp;
    private double revenue;
    /**
     * IronSource shows by this id, as an interstitial or a rewarded video depending on the slot's
     * cpm level.
     */
    private String placementId;
    private String testName;
    private String cacheTime;
    private String uuid;
    private String appInfo;
    private String webInfo;
    private String packageName;
    private String appName;
    private String link;
    private String title;
    private String img;
    private String video;
    private String description;

    public AdData(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public double getCpm() {
        return cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public String getWfSwitch() {
        return wfSwitch;
    }

    public void setWfSwitch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public String getWfSort() {
        return wfSort;
    }

    public void setWfSort(String wfSort) {
        this.wfSort = wfSort;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getVideo() {
        return video;
    }

    public String getDescription() {
        return description;
    }
}

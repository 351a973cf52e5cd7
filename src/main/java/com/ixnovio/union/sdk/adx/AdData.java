package com.ixnovio.union.sdk.adx;

/**
 * 一次聚合广告请求/结果的上报数据（RewardBackupLoader.buildParams 读取）
 */
public class AdData {
    private long slotId;
    private String unitId;
    private String origin;
    private String appId;
    private String source;
    /**
     * 上报为 is_force
     */
    public boolean isApp;
    /**
     * 上报为 payload
     */
    public String landingUrl;
    /**
     * 上报为 cpm
     */
    private double duration;
    private String state;
    private String level;
    private long validTime;
    private long timestamp;
    private String extra;
    private String tag;
    private double price;
    private String platform;
    private String iconUrl;
    private String appVersion;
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

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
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

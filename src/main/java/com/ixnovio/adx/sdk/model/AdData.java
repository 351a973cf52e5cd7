/*
 * Models the self-sold ad response and builds it from org.json objects. AdData.parse walks the
 * tree top-down through AdItem, AdContent with its Target and AdCreatives, and each creative's
 * AdMaterials. It uses opt lookups, so missing or mistyped keys become defaults instead of
 * exceptions. Only uuid, payload, extra_info, source_name, sdk_name, splash_duration and content
 * come from the JSON. The other AdItem fields are filled later through setters, and opened changes
 * as the user acts on the ad. Every nested class is Serializable too, so a whole item graph
 * serializes together.
 */
package com.ixnovio.adx.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自售广告请求结果：{"code":0,"msg":"","items":[AdItem...]}
 */
public class AdData implements Serializable {
    /**
     * Holds -1 when the response has no usable code (see parse), which keeps a missing code apart
     * from 0.
     */
    private int code;
    private String msg;
    /**
     * Never null after parse, though possibly empty.
     */
    private List<AdItem> items;

    /**
     * @return null when json is null
     */
    public static AdData parse(JSONObject json) {
        // Only a null object returns null; an object without an items array yields an empty list.
        if (json == null) {
            return null;
        }
        AdData adData = new AdData();
        adData.code = json.optInt("code", -1);
        adData.msg = json.optString("msg");
        adData.items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        // Testing array != null in the loop condition also covers a missing "items" key. A
        // non-object element still gets parsed and becomes an empty AdItem, so positions match the
        // JSON array.
        for (int i = 0; array != null && i < array.length(); i++) {
            adData.items.add(AdItem.parse(array.optJSONObject(i)));
        }
        return adData;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the parsed list itself, not a copy, so changes made through it show up in this
     * AdData.
     */
    public List<AdItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "AdData{code=" + code + ", msg=" + msg + ", items=" + items + "}";
    }

    /**
     * One ad. The fields down to opened come from the response or from user action; the rest are
     * set by the requester after parsing.
     */
    public static class AdItem implements Serializable {
        private String uuid;
        private String payload;
        private String extraInfo;
        private String sourceName;
        private long splashDuration;
        private AdContent content;
        /**
         * Set to true when a click acts on the target (see AdUtils.handleAdClick).
         */
        private boolean opened;

        /**
         * From here down, parse never touches these fields; they keep their Java defaults (0,
         * false, null) until a setter runs.
         */
        private long slotId;
        private int processType;
        private int adType;
        private String userId;
        private String dsp;
        private String appInfo;
        private String webInfo;
        private boolean allowDownload;
        private String appId;
        private String sdkName;
        private List<String> sdkNames;
        private long loadTimeout;
        private int orientation;
        private long timeout;

        /**
         * Package-private. A null object still yields an item, with every field at its Java
         * default: splashDuration is 0 and content is null.
         */
        static AdItem parse(JSONObject json) {
            AdItem item = new AdItem();
            if (json != null) {
                // uuid, payload, extra_info and sdk_name use a null fallback, so an absent key
                // stays null. source_name has no fallback, so an absent key becomes an empty
                // string.
                item.uuid = json.optString("uuid", null);
                item.payload = json.optString("payload", null);
                item.extraInfo = json.optString("extra_info", null);
                item.sourceName = json.optString("source_name");
                item.sdkName = json.optString("sdk_name", null);
                // An absent splash_duration means 5000 ms, but only when the object itself exists.
                item.splashDuration = json.optLong("splash_duration", 5000);
                item.content = AdContent.parse(json.optJSONObject("content"));
            }
            return item;
        }

        /**
         * 广告推广目标类型，无内容时为 0
         */
        public int getType() {
            // Reads through content and target and returns 0 when either is missing; a download
            // ad, for example, returns 5.
            return content != null && content.target != null ? content.target.type : 0;
        }

        public String getUuid() {
            return uuid;
        }

        public String getPayload() {
            return payload;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getSourceName() {
            return sourceName;
        }

        /**
         * 开屏展示时长（毫秒）
         */
        public long getSplashDuration() {
            return splashDuration;
        }

        public AdContent getContent() {
            return content;
        }

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public long getSlotId() {
            return slotId;
        }

        public void setSlotId(long slotId) {
            this.slotId = slotId;
        }

        public int getProcessType() {
            return processType;
        }

        public void setProcessType(int processType) {
            this.processType = processType;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDsp() {
            return dsp;
        }

        public void setDsp(String dsp) {
            this.dsp = dsp;
        }

        public void setAppInfo(String appInfo) {
            this.appInfo = appInfo;
        }

        public void setWebInfo(String webInfo) {
            this.webInfo = webInfo;
        }

        public void setAllowDownload(boolean allowDownload) {
            this.allowDownload = allowDownload;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSdkName() {
            return sdkName;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }

        public void setSdkNames(List<String> sdkNames) {
            this.sdkNames = sdkNames;
        }

        public long getLoadTimeout() {
            return loadTimeout;
        }

        public void setLoadTimeout(long loadTimeout) {
            this.loadTimeout = loadTimeout;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        @Override
        public String toString() {
            // Prints the setter-filled slotId and timeout alongside the parsed fields, with type
            // derived through getType.
            return "AdItem{uuid=" + uuid + ", slotId=" + slotId + ", type=" + getType()
                    + ", sdkName=" + sdkName + ", timeout=" + timeout + "}";
        }

        /**
         * Holds the promotion target and the creative list of one item.
         */
        public static class AdContent implements Serializable {
            private Target target;
            private List<AdCreative> creatives;

            /**
             * A null object gives null content, which AdUtils.isValidAd treats as not showable.
             * Otherwise creatives is never null.
             */
            static AdContent parse(JSONObject json) {
                if (json == null) {
                    return null;
                }
                AdContent content = new AdContent();
                // A missing target stays null, and AdUtils.handleAdClick ignores clicks on such
                // items.
                content.target = Target.parse(json.optJSONObject("target"));
                content.creatives = new ArrayList<>();
                JSONArray array = json.optJSONArray("creatives");
                // Non-object elements become empty creatives rather than being skipped, so indexes
                // match the JSON array.
                for (int i = 0; array != null && i < array.length(); i++) {
                    content.creatives.add(AdCreative.parse(array.optJSONObject(i)));
                }
                return content;
            }

            public Target getTarget() {
                return target;
            }

            /**
             * Returns the live list, not a copy; AdUtils reads index 0 as the main creative.
             */
            public List<AdCreative> getCreatives() {
                return creatives;
            }

            /**
             * 推广目标：5 应用下载，9 微信，10 支付宝，11 QQ，12 微信公众号，其余为落地页
             */
            public static class Target implements Serializable {
                private int type;
                private String name;
                private String packageName;
                private String url;

                /**
                 * A null object gives null. Otherwise missing keys give type 0 and empty strings,
                 * never null, for name, package name and url.
                 */
                static Target parse(JSONObject json) {
                    if (json == null) {
                        return null;
                    }
                    Target target = new Target();
                    // Type 0 falls into the landing-page branch of handleAdClick, which does
                    // nothing when url is also empty.
                    target.type = json.optInt("type");
                    target.name = json.optString("name");
                    target.packageName = json.optString("package_name");
                    target.url = json.optString("url");
                    return target;
                }

                public int getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public String getPackageName() {
                    return packageName;
                }

                /**
                 * 落地页地址，应用下载时为安装包地址
                 */
                public String getUrl() {
                    return url;
                }
            }

            /**
             * Holds the texts, numbers and image materials of one creative. The click path reads
             * the title and account number, and the video path reads the video URL.
             */
            public static class AdCreative implements Serializable {
                private String title;
                private String description;
                private String buttonText;
                private String iconUrl;
                private String videoUrl;
                private double duration;
                private double score;
                private int commentCount;
                private String accountNumber;
                private int mode;
                private AdMaterial coverMaterial;
                private AdMaterial iconMaterial;
                private AdMaterial primaryImage;
                private AdMaterial fallbackImage;
                private AdMaterial secondaryImage;
                private AdMaterial tertiaryImage;

                /**
                 * A null object yields an empty creative whose strings are null. Otherwise missing
                 * strings become "" and missing numbers become 0.
                 */
                static AdCreative parse(JSONObject json) {
                    AdCreative creative = new AdCreative();
                    if (json != null) {
                        creative.title = json.optString("title");
                        creative.description = json.optString("description");
                        creative.buttonText = json.optString("button_text");
                        creative.iconUrl = json.optString("icon_url");
                        creative.videoUrl = json.optString("video_url");
                        creative.duration = json.optDouble("duration", 0);
                        // score is a double while AdUtils.getStarIcon takes an int, so callers
                        // must convert it first; a missing score gives 0, the 0-star image.
                        creative.score = json.optDouble("score", 0);
                        creative.commentCount = json.optInt("comment_count");
                        creative.accountNumber = json.optString("account_number");
                        creative.mode = json.optInt("mode");
                        // Each image key parses to its own AdMaterial. An absent or non-object key
                        // leaves that field null, so callers check it before calling getUrl.
                        creative.coverMaterial = AdMaterial.parse(json.optJSONObject("cover"));
                        creative.iconMaterial = AdMaterial.parse(json.optJSONObject("icon"));
                        creative.primaryImage = AdMaterial.parse(json.optJSONObject("image"));
                        creative.fallbackImage = AdMaterial.parse(json.optJSONObject("fallback_image"));
                        creative.secondaryImage = AdMaterial.parse(json.optJSONObject("image2"));
                        creative.tertiaryImage = AdMaterial.parse(json.optJSONObject("image3"));
                    }
                    return creative;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                public String getButtonText() {
                    return buttonText;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                /**
                 * 视频时长（秒）
                 */
                public double getDuration() {
                    return duration;
                }

                public double getScore() {
                    return score;
                }

                public int getCommentCount() {
                    return commentCount;
                }

                public String getAccountNumber() {
                    return accountNumber;
                }

                public int getMode() {
                    return mode;
                }

                public AdMaterial getCoverMaterial() {
                    return coverMaterial;
                }

                public AdMaterial getIconMaterial() {
                    return iconMaterial;
                }

                public AdMaterial getPrimaryImage() {
                    return primaryImage;
                }

                public AdMaterial getFallbackImage() {
                    return fallbackImage;
                }

                public AdMaterial getSecondaryImage() {
                    return secondaryImage;
                }

                public AdMaterial getTertiaryImage() {
                    return tertiaryImage;
                }

                /**
                 * Wrapper around a single image URL.
                 */
                public static class AdMaterial implements Serializable {
                    private String url;

                    static AdMaterial parse(JSONObject json) {
                        // A null object means no material; an object without a url key gives an
                        // empty url.
                        if (json == null) {
                            return null;
                        }
                        AdMaterial material = new AdMaterial();
                        material.url = json.optString("url");
                        return material;
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}

/*
 * Turns the server's configuration JSON into a tree of plain objects. AdSetting.parse reads code
 * and passes the data object to SettingItem and AdSettingSlot. AdSettingSlot passes the as object
 * to AdGroup.parse, which builds a BiddingConfig and, where present, a Source from each sl
 * element. Every parser uses the opt accessors, so missing keys yield 0, false, empty strings or
 * null children instead of exceptions, and callers must null-check each level. Nothing during
 * parsing orders wf items; AdGroup.prepare does that as a separate later step.
 */
package com.ixnovio.adx.sdk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器广告配置：
 * {"code":1,"data":{"setting":{"download":{"enabled":..}},"as":{"app_id":..,"enabled":..,"keywords":[..],
 * "position_ids":[..],"sdk_names":[..],"init_sdk_list":[..],"impression_gaps":[{"name":..,"gap_seconds":..}],
 * "extra_config":{..},"sl":[{"id":..,"timeout":..,"interval":..,"load_timeout":..,"placement_type":..,
 * "dsp":[{"name":..,"weight":..,"value":..,"timeout":..,"ad_source":..}],
 * "wf":[{"name":..,"source":..,"unit_id":..,"cpm":..,"sort":..,"valid_time":..,"wait_time":..}]}]}}}
 */
public class AdSetting {
    /**
     * Read with optInt, so an absent or non-numeric value reads as 0.
     */
    private int code;
    private SettingItem settingItem;
    /**
     * Null only when data is missing. When data exists a slot is always created, and its group is
     * null if data has no as object.
     */
    private AdSettingSlot slot;

    /**
     * Expects a non-null root object. Without a data object only code is filled, so getSettingItem
     * and getSlot both return null.
     */
    public static AdSetting parse(JSONObject object) {
        AdSetting setting = new AdSetting();
        setting.code = object.optInt("code");
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            setting.settingItem = SettingItem.parse(data.optJSONObject("setting"));
            // The slot receives the whole data object rather than a child, because
            // AdSettingSlot.parse looks up as inside it.
            setting.slot = AdSettingSlot.parse(data);
        }
        return setting;
    }

    public int getCode() {
        return code;
    }

    public SettingItem getSettingItem() {
        return settingItem;
    }

    public AdSettingSlot getSlot() {
        return slot;
    }

    /**
     * Returns null for an absent array but an empty list for an empty one, so callers can tell a
     * field that was not sent from one sent empty. Elements are read with optString, so a
     * non-string value is kept as its text instead of being skipped.
     */
    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static class SettingItem {
        private SettingConfig settingConfig;

        /**
         * Returns null for a missing setting object. When download is absent the item still exists
         * but getSettingConfig returns null, so reading enabled needs both checks.
         */
        static SettingItem parse(JSONObject object) {
            if (object == null) {
                return null;
            }
            SettingItem item = new SettingItem();
            JSONObject download = object.optJSONObject("download");
            if (download != null) {
                item.settingConfig = new SettingConfig();
                // optBoolean reads a missing enabled key as false.
                item.settingConfig.enabled = download.optBoolean("enabled");
            }
            return item;
        }

        public SettingConfig getSettingConfig() {
            return settingConfig;
        }

        public static class SettingConfig {
            private boolean enabled;

            public boolean isEnabled() {
                return enabled;
            }
        }
    }

    public static class AdSettingSlot {
        private AdGroup group;

        static AdSettingSlot parse(JSONObject data) {
            AdSettingSlot slot = new AdSettingSlot();
            slot.group = AdGroup.parse(data.optJSONObject("as"));
            return slot;
        }

        public AdGroup getGroup() {
            return group;
        }

        public static class AdGroup {
            private String appId;
            private boolean enabled;
            private List<String> keywords;
            private List<Long> positionIds;
            private List<String> sdkNames;
            private List<String> initSdkList;
            private ExtraConfig extraConfig;
            private List<BiddingConfig> biddingConfigs;
            /**
             * Only sl elements that have a wf array contribute, so this list may be shorter than
             * biddingConfigs.
             */
            private List<Source> sources;
            /**
             * Public and mutable, unlike the other fields; null when impression_gaps is absent.
             */
            public List<ImpressionGap> impressionGaps;

            /**
             * Null in gives null out. List fields stay null when their arrays are absent and
             * become empty lists when the arrays are empty. Scalars take the opt defaults: an
             * absent app_id becomes an empty string and enabled becomes false.
             */
            static AdGroup parse(JSONObject as) {
                if (as == null) {
                    return null;
                }
                AdGroup group = new AdGroup();
                group.appId = as.optString("app_id");
                group.enabled = as.optBoolean("enabled");
                group.keywords = strings(as.optJSONArray("keywords"));
                group.sdkNames = strings(as.optJSONArray("sdk_names"));
                group.initSdkList = strings(as.optJSONArray("init_sdk_list"));
                JSONArray ids = as.optJSONArray("position_ids");
                if (ids != null) {
                    group.positionIds = new ArrayList<>();
                    for (int i = 0; i < ids.length(); i++) {
                        group.positionIds.add(ids.optLong(i));
                    }
                }
                // Only the presence of extra_config is recorded and its keys are not read, so
                // getExtraConfig is non-null exactly when the object was sent.
                if (as.optJSONObject("extra_config") != null) {
                    group.extraConfig = new ExtraConfig();
                }
                JSONArray gaps = as.optJSONArray("impression_gaps");
                if (gaps != null) {
                    group.impressionGaps = new ArrayList<>();
                    for (int i = 0; i < gaps.length(); i++) {
                        // Gaps keep their JSON order, and gap_seconds reads as 0 when absent.
                        JSONObject o = gaps.optJSONObject(i);
                        ImpressionGap gap = new ImpressionGap();
                        gap.name = o.optString("name");
                        gap.gapSeconds = o.optLong("gap_seconds");
                        group.impressionGaps.add(gap);
                    }
                }
                JSONArray sl = as.optJSONArray("sl");
                if (sl != null) {
                    group.biddingConfigs = new ArrayList<>();
                    group.sources = new ArrayList<>();
                    for (int i = 0; i < sl.length(); i++) {
                        JSONObject o = sl.optJSONObject(i);
                        // Every sl entry yields a BiddingConfig, but a Source is added only when
                        // the entry carries a wf array. Sources can therefore be shorter than
                        // biddingConfigs, and positions in the two lists need not match. Both copy
                        // id from the same sl entry, so id is what links a Source to its
                        // BiddingConfig.
                        group.biddingConfigs.add(BiddingConfig.parse(o));
                        // Source.parse reads wf without its own null test, so this guard is its
                        // precondition.
                        if (o.optJSONArray("wf") != null) {
                            group.sources.add(Source.parse(o));
                        }
                    }
                }
                return group;
            }

            /**
             * 预热：瀑布流按 sort 升序排列
             */
            public void prepare() {
                // Sources are null when sl was absent, so there is nothing to sort.
                if (sources == null) {
                    return;
                }
                for (Source source : sources) {
                    // Sorts each Source's item list in place, so a list already obtained through
                    // getItems sees the new order. Collections.sort is stable, so equal sort
                    // values keep their JSON order. Example: sort values 3, 1, 3, 2 become 1, 2,
                    // 3, 3, with the two 3s in their original relative order.
                    Collections.sort(source.items, new Comparator<Source.SourceItem>() {
                        @Override
                        public int compare(Source.SourceItem a, Source.SourceItem b) {
                            return a.wfSort - b.wfSort;
                        }
                    });
                }
            }

            public String getAppId() {
                return appId;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public List<String> getKeywords() {
                return keywords;
            }

            public List<Long> getPositionIds() {
                return positionIds;
            }

            public List<String> getSdkNames() {
                return sdkNames;
            }

            public List<String> getInitSdkList() {
                return initSdkList;
            }

            public ExtraConfig getExtraConfig() {
                return extraConfig;
            }

            public List<BiddingConfig> getBiddingConfigs() {
                return biddingConfigs;
            }

            public List<Source> getSources() {
                return sources;
            }

            public static class ExtraConfig {
            }

            public static class ImpressionGap {
                public String name;
                public long gapSeconds;
            }

            public static class BiddingConfig {
                private long id;
                private long timeout;
                private long interval;
                private long loadTimeout;
                private int placementType;
                private List<DspSetting> dspSettings;

                /**
                 * Reads one sl element. timeout, interval and load_timeout fall back to 5000, 1000
                 * and 5000 when missing, while id and placement_type fall back to 0. dspSettings
                 * stays null without a dsp array.
                 */
                static BiddingConfig parse(JSONObject o) {
                    BiddingConfig config = new BiddingConfig();
                    config.id = o.optLong("id");
                    config.timeout = o.optLong("timeout", 5000L);
                    config.interval = o.optLong("interval", 1000L);
                    config.loadTimeout = o.optLong("load_timeout", 5000L);
                    config.placementType = o.optInt("placement_type");
                    JSONArray dsp = o.optJSONArray("dsp");
                    if (dsp != null) {
                        config.dspSettings = new ArrayList<>();
                        for (int i = 0; i < dsp.length(); i++) {
                            // A dsp entry's weight and value default to 0 and its timeout to 3000,
                            // so an entry holding only a name still yields a complete DspSetting.
                            JSONObject d = dsp.optJSONObject(i);
                            DspSetting setting = new DspSetting();
                            setting.name = d.optString("name");
                            setting.weight = d.optDouble("weight", 0);
                            setting.value = d.optDouble("value", 0);
                            setting.timeout = d.optLong("timeout", 3000L);
                            setting.adSource = d.optString("ad_source");
                            config.dspSettings.add(setting);
                        }
                    }
                    return config;
                }

                public long getId() {
                    return id;
                }

                public long getTimeout() {
                    return timeout;
                }

                public long getInterval() {
                    return interval;
                }

                public long getLoadTimeout() {
                    return loadTimeout;
                }

                public int getPlacementType() {
                    return placementType;
                }

                public List<DspSetting> getDspSettings() {
                    return dspSettings;
                }

                public static class DspSetting {
                    private String name;
                    private double weight;
                    private double value;
                    private long timeout;
                    private String adSource;

                    public String getName() {
                        return name;
                    }

                    public double getWeight() {
                        return weight;
                    }

                    public double getValue() {
                        return value;
                    }

                    public long getTimeout() {
                        return timeout;
                    }

                    public String getAdSource() {
                        return adSource;
                    }

                    @Override
                    public String toString() {
                        // Prints only name and weight; for example, name a with weight 0.5 gives
                        // a:0.5.
                        return name + ":" + weight;
                    }
                }
            }

            public static class Source {
                private long id;
                private List<SourceItem> items;

                /**
                 * Precondition: o has a wf array, which AdGroup.parse checks. Items are stored in
                 * JSON order until AdGroup.prepare reorders them by wfSort.
                 */
                static Source parse(JSONObject o) {
                    Source source = new Source();
                    source.id = o.optLong("id");
                    source.items = new ArrayList<>();
                    JSONArray wf = o.optJSONArray("wf");
                    for (int i = 0; i < wf.length(); i++) {
                        JSONObject w = wf.optJSONObject(i);
                        SourceItem item = new SourceItem();
                        item.name = w.optString("name");
                        item.source = w.optString("source");
                        item.unitId = w.optString("unit_id");
                        // cpm is kept as the raw string, or an empty string when absent; no
                        // numeric conversion happens here.
                        item.cpm = w.optString("cpm");
                        // sort defaults to 0, so once prepare runs, items without it move ahead of
                        // items with positive sort values.
                        item.wfSort = w.optInt("sort");
                        item.validTime = w.optLong("valid_time");
                        item.waitTime = w.optLong("wait_time");
                        source.items.add(item);
                    }
                    return source;
                }

                public long getId() {
                    return id;
                }

                public List<SourceItem> getItems() {
                    return items;
                }

                public static class SourceItem {
                    private String name;
                    private String source;
                    private String unitId;
                    private String cpm;
                    private int wfSort;
                    private long validTime;
                    private long waitTime;

                    public String getName() {
                        return name;
                    }

                    public String getSource() {
                        return source;
                    }

                    public String getUnitId() {
                        return unitId;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public int getWfSort() {
                        return wfSort;
                    }

                    public long getValidTime() {
                        return validTime;
                    }

                    public long getWaitTime() {
                        return waitTime;
                    }
                }
            }
        }
    }
}

/*
 * Keeps the parsed ad configuration for the whole process and answers per-slot lookups from it.
 * updateConfig is the only writer; it reparses the JSON cached under "ad_config". Until a cache
 * exists, every lookup falls back to a default: a 5000 ms timeout, an empty unit id, an empty
 * backup list and a null source item.
 */
package com.ixnovio.adx.sdk;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.UserInfo;
import com.ixnovio.adx.sdk.network.AdConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有解析后的广告配置
 */
public class AdxManager {
    /**
     * Created eagerly, so get never returns null.
     */
    private static final AdxManager instance = new AdxManager();

    private AdConfig2 config;
    private UserInfo userInfo;

    public static AdxManager get() {
        return instance;
    }

    /**
     * 用缓存的 "ad_config" 重新解析配置；没有缓存时保持不变
     */
    public void updateConfig() {
        // Reads through AdTool's current context, so it expects initialize to have published its
        // instance first. An empty or absent cache leaves the previous config in place.
        String json = SpHelper.getString(AdTool.getAdTool().getContext(), "ad_config", null);
        if (!TextUtils.isEmpty(json)) {
            config = AdConfig2.parse(json);
        }
    }

    public AdConfig2 getConfig() {
        return config;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public long getSlotTimeout(long slotId) {
        return config == null ? 5000L : config.getTimeout(slotId);
    }

    public String getAdUnitId(long slotId, String dsp) {
        return config == null ? "" : config.getSourceId(slotId, dsp);
    }

    /**
     * 补余 SDK 列表（可修改的副本）
     */
    public List<String> getBackupSdkList(String source) {
        // Builds a fresh list on every call, so callers may edit it without touching the config.
        List<String> list = new ArrayList<>();
        if (config != null && config.getSdkNames() != null) {
            list.addAll(config.getSdkNames());
        }
        return list;
    }

    /**
     * 瀑布流中该 unitId 的广告源，没有时返回 null
     */
    public AdSetting.AdSettingSlot.AdGroup.Source.SourceItem getWfSoByUnitId(String unitId) {
        if (config == null || config.getSetting().getSlot().getGroup().getSources() == null) {
            return null;
        }
        // Scans every source's items in order and returns the first one whose unit id matches
        // exactly.
        for (AdSetting.AdSettingSlot.AdGroup.Source source : config.getSetting().getSlot().getGroup().getSources()) {
            for (AdSetting.AdSettingSlot.AdGroup.Source.SourceItem item : source.getItems()) {
                if (TextUtils.equals(unitId, item.getUnitId())) {
                    return item;
                }
            }
        }
        return null;
    }
}

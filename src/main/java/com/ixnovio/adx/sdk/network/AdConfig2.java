/*
 * Turns the ad-control JSON from the server into an AdSetting and answers per-slot lookups from
 * it. parse is the only way to get an instance: it keeps the setting only when the server code is
 * 1, runs the group's prepare step, and reports the outcome to LiquidAdTracker as 1, -2 or -3.
 * Every getter walks the same chain of setting, slot and group. Most then take the first
 * BiddingConfig whose id matches and fall back to a fixed default when a link is null or nothing
 * matches. isInImpressionGap also reads the last impression time that SpHelper stores under
 * "last_impress_" plus the source name.
 */
package com.ixnovio.adx.sdk.network;

import android.text.TextUtils;
import android.util.Log;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdConfig2 {

    /**
     * Set once by the private constructor, which parse calls only after AdSetting.parse returned a
     * non-null setting with code 1.
     */
    private AdSetting adSetting; //广告配置bean

    private AdConfig2(AdSetting adSetting) {
        this.adSetting = adSetting;
    }

    /**
     * 解析json串
     */
    public static AdConfig2 parse(String json) {
        // Stays null whenever the JSON cannot be read or the code is not 1, so callers must check
        // the result before using it.
        AdConfig2 config = null;
        try {
            Log.d("AdConfig", "线上数据解析开始");
            JSONObject object = new JSONObject(json);//配置信息
            AdSetting adSetting = AdSetting.parse(object);
            //判断返回的code
            if (adSetting != null && adSetting.getCode() == 1) {
                // config is assigned before the slot and group getters and prepare run, so if any
                // of them throws, the catch reports -3 but this already-built instance is still
                // returned.
                config = new AdConfig2(adSetting);
                //预热准备
                adSetting.getSlot().getGroup().prepare();
                LiquidAdTracker.config(1, json);
            } else {
                Log.e("AdConfig", "解析配置错误,服务器返回code不为1");
                // -2 covers both a null setting and a code other than 1; the raw JSON is passed to
                // the tracker in every outcome.
                LiquidAdTracker.config(-2, json);
            }

        } catch (Exception e) {
            Log.e("AdConfig", "线上数据解析错误,请检查数据格式是否正确:");
            e.printStackTrace();
            // -3 covers malformed JSON and any exception thrown while building or preparing the
            // setting.
            LiquidAdTracker.config(-3, json);
        }
        return config;
    }

    /**
     * 获取appId
     *
     * @return
     */
    public final String getAppId() {
        if (adSetting != null) {
            if (adSetting.getSlot() != null) {
                if (adSetting.getSlot().getGroup() != null) {
                    return adSetting.getSlot().getGroup().getAppId();
                }
            }
        }
        return "";
    }

    /**
     * 获取超时时间
     *
     * @param id
     * @return
     */
    public final long getTimeout(long id) {
        // A missing chain or a missing bidding list gives 5000 ms; otherwise the first non-null
        // BiddingConfig with this id supplies the value, and no match also gives 5000.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return 5000L;
        }
        List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig> biddingConfigss = adSetting.getSlot().getGroup().getBiddingConfigs();
        if (biddingConfigss == null) {
            return 5000;
        }
        for (int i = 0; i < biddingConfigss.size(); i++) {
            AdSetting.AdSettingSlot.AdGroup.BiddingConfig biddingConfig = biddingConfigss.get(i);
            if (biddingConfig != null) {
                if (biddingConfig.getId() == id) {
                    return biddingConfig.getTimeout();
                }
            }
        }
        return 5000L;
    }

    /**
     * 选择广告源
     *
     * @param id
     * @return 默认值 ut
     */
    public final String chooseAdSource(long id) {
        // Picks a source name for this bidding config id by a weighted random draw over its
        // DspSettings, and falls back to "ut" whenever nothing is drawn.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            Log.d("AdxManager", id + " 使用广告源 ut");
            return "ut";
        }
        List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig> biddingConfigss = adSetting.getSlot().getGroup().getBiddingConfigs();
        if (biddingConfigss == null) {
            Log.d("AdxManager", id + " 使用广告源 ut");
            return "ut";
        }
        //存在的话
        for (int i = 0; i < biddingConfigss.size(); i++) {
            AdSetting.AdSettingSlot.AdGroup.BiddingConfig biddingConfig = biddingConfigss.get(i);
            if (biddingConfig != null) {
                if (biddingConfig.getId() == id) {//存在
                    List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting> dspSettings = biddingConfig.getDspSettings();
                    Log.e("AdConfig", "进入权重选择方法");
                    AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting dspSetting = null;
                    //打印当前的dsp值
                    if (dspSettings != null && dspSettings.size() != 0) {
                        Log.e("AdConfig", "权重方法,当前选择选中的数据是:" + dspSettings.toString());
                        //先算一下权重总和，总权重小于1时按1计算
                        double total = 0;
                        for (AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting dsp : dspSettings) {
                            total += dsp.getWeight();
                        }
                        // With weights 0.2 and 0.3 the total of 0.5 is raised to 1, so a rand of
                        // 0.7 is never used up: index stays -1, and the remaining 0.5 of
                        // probability ends in the "ut" fallback.
                        if (total < 1) {
                            total = 1;
                        }
                        //我们生成随机数
                        double rand = Math.random() * total;
                        // The loop subtracts each weight until rand drops to zero or below. For
                        // example, weights 2, 3 and 5 give a total of 10, and a rand of 4.2
                        // becomes 2.2 and then -0.8, which selects index 1. Each entry therefore
                        // wins with probability weight over total.
                        int index = -1;
                        //筛选选中所位置
                        for (int k = 0; k < dspSettings.size(); k++) {
                            rand -= dspSettings.get(k).getWeight();
                            if (rand <= 0) {
                                index = k;
                                break;
                            }
                        }

                        if (index != -1) {
                            dspSetting = dspSettings.get(index);
                        }
                    } else {
                        Log.e("AdConfig", "权重:参数为空");
                    }
                    // When nothing was drawn the outer loop keeps scanning, so a later
                    // BiddingConfig with the same id gets its own draw before "ut" is returned.
                    if (dspSetting != null) {
                        Log.d("AdxManager", id + " 使用广告源 " + dspSetting.getName());
                        return dspSetting.getName();
                    }
                }
            }
        }
        Log.d("AdxManager", id + " 使用广告源 ut");
        return "ut";
    }

    public final AdSetting getSetting() {
        return adSetting;
    }

    /**
     * 获取Adx 权重
     *
     * @param id
     * @return 默认1
     */
    public final int getAdxWeight(long id) {
        // Starts at 1 and is overwritten by the value of a DspSetting named adx, in any letter
        // case, cut to an int by the cast.
        int weight = 1;
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return weight;
        }
        List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig> biddingConfigss = adSetting.getSlot().getGroup().getBiddingConfigs();
        if (biddingConfigss == null) {
            return weight;
        }
        for (int i = 0; i < biddingConfigss.size(); i++) {
            AdSetting.AdSettingSlot.AdGroup.BiddingConfig biddingConfig = biddingConfigss.get(i);
            if (biddingConfig != null) {
                if (biddingConfig.getId() == id) {
                    List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting> dspSettings = biddingConfig.getDspSettings();
                    if (dspSettings == null) {
                        continue;
                    }
                    for (int j = 0; j < dspSettings.size(); j++) {
                        AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting dspSetting = dspSettings.get(j);
                        //Adx 权重
                        if (dspSetting != null) {
                            if (dspSetting.getName().equalsIgnoreCase("adx")) {
                                weight = (int) dspSetting.getValue();
                                // break leaves only the DspSetting loop; the outer loop goes on,
                                // so when several configs share the id, the last one holding an
                                // adx entry wins.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return weight;
    }

    /**
     * 获取广告源列表
     *
     * @param id
     * @return 默认值 null
     */
    public final List<AdSetting.AdSettingSlot.AdGroup.Source.SourceItem> getAdSourceList(long id) {
        // Matches the Source list by id, not the BiddingConfig list, and returns the items of the
        // first matching source; null when sources are missing, empty or none has the id.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null || adSetting.getSlot().getGroup().getSources() == null || adSetting.getSlot().getGroup().getSources().size() <= 0) {
            return null;
        } else {
            for (int i = 0; i < adSetting.getSlot().getGroup().getSources().size(); i++) {
                if (adSetting.getSlot().getGroup().getSources().get(i).getId() == id) {
                    return adSetting.getSlot().getGroup().getSources().get(i).getItems();
                }
            }
            return null;
        }
    }

    /**
     * 获取广告位类型
     *
     * @param id
     * @return 默认值 0
     */
    public final int getPlacementType(long id) {
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return 0;
        }
        List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig> biddingConfigss = adSetting.getSlot().getGroup().getBiddingConfigs();
        // Type 0 is returned for every miss: a missing chain, a missing list, or no config with
        // this id.
        if (biddingConfigss != null) {
            for (int i = 0; i < biddingConfigss.size(); i++) {
                AdSetting.AdSettingSlot.AdGroup.BiddingConfig biddingConfig = biddingConfigss.get(i);
                if (biddingConfig != null) {
                    if (biddingConfig.getId() == id) {
                        return biddingConfig.getPlacementType();
                    }
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * 获取间隔时间
     *
     * @param id
     * @return 默认是1000
     */
    public final long getInterval(long id) {
        // Same first-match lookup as getTimeout, with 1000 as the default for every miss.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return 1000L;
        }
        List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig> biddingConfigss = adSetting.getSlot().getGroup().getBiddingConfigs();
        if (biddingConfigss == null) {
            return 1000L;
        }
        for (int i = 0; i < biddingConfigss.size(); i++) {
            AdSetting.AdSettingSlot.AdGroup.BiddingConfig biddingConfig = biddingConfigss.get(i);
            if (biddingConfig != null) {
                if (biddingConfig.getId() == id) {
                    return biddingConfig.getInterval();
                }
            }
        }
        return 1000L;
    }

    /**
     * @return 广告位是否开启
     */
    public final boolean isEnabled() {
        // A missing setting, slot or group reports the slot as disabled.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return false;
        }
        return adSetting.getSlot().getGroup().isEnabled();
    }

    /**
     * 筛选掉keyword，获取服务器传回来的关键字列表并排除包含 exclude 的项，生成一个新的列表
     *
     * @param exclude
     * @return
     */
    public final List<String> excludeKeywords(String exclude) {
        // Always returns a new list, never null. Items are dropped by substring match, so keywords
        // game, gamepad and news with exclude game leave only news. exclude must not be null,
        // since String.contains throws on null.
        List<String> res = new ArrayList<>();
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return res;
        }
        List<String> keywords = adSetting.getSlot().getGroup().getKeywords();
        if (keywords != null && keywords.size() > 0) {
            res.clear();
            for (String item : keywords) {
                if (!item.contains(exclude)) {
                    res.add(item);
                }
            }
        }
        return res;
    }

    /**
     * 根据名字查找广告源
     *
     * @param name
     * @return
     */
    public final AdSetting.AdSettingSlot.AdGroup.Source.SourceItem findSourceByName(String name) {
        // Searches the items of every Source in order, whatever its id, and returns the first
        // whose name equals name exactly, letter case included.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null || adSetting.getSlot().getGroup().getSources() == null || adSetting.getSlot().getGroup().getSources().size() <= 0) {
            return null;
        }
        for (int i = 0; i < adSetting.getSlot().getGroup().getSources().size(); i++) {
            if (adSetting.getSlot().getGroup().getSources().get(i).getItems() != null && adSetting.getSlot().getGroup().getSources().get(i).getItems().size() > 0) {
                for (int j = 0; j < adSetting.getSlot().getGroup().getSources().get(i).getItems().size(); j++) {
                    if (adSetting.getSlot().getGroup().getSources().get(i).getItems().get(j).getName().equals(name)) {
                        return adSetting.getSlot().getGroup().getSources().get(i).getItems().get(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断间隔时间
     *
     * @param name
     * @return
     */
    public final boolean isInImpressionGap(String name) {
        // Returns true only while less time than the matching gap has passed since the last stored
        // impression of this source.
        if (adSetting==null){
            return  false;
        }
        if (adSetting.getSlot()==null){
            return  false;
        }
        if (adSetting.getSlot().getGroup()==null){
            return  false;
        }
        if (adSetting.getSlot().getGroup().impressionGaps==null){
            return  false;
        }

        boolean res= false;
        String lastImpress = SpHelper.getString(AdTool.getAdTool().getContext(), "last_impress_" + name, "");
        Log.i("UAD", name+" last " + lastImpress);
        try {
            // A missing or non-numeric stored value makes Long.valueOf throw, and the catch leaves
            // res false.
            long lastImpTime = Long.valueOf(lastImpress);
            if (lastImpTime <= 0) {
                //首次曝光返回 false
                return  false;
            }
            long current = System.currentTimeMillis();
            // For example, a stored 1,000,000 and a current 1,030,000 give 30,000 ms, which is 30
            // s; against a gapSeconds of 60 that is inside the gap. The division truncates, so
            // 59,999 ms counts as 59 s.
            long timeDistance = current - lastImpTime;
            for (AdSetting.AdSettingSlot.AdGroup.ImpressionGap impressionGap:adSetting.getSlot().getGroup().impressionGaps){
                // Only the first gap whose name equals this one decides, since both branches
                // break; with no matching gap res stays false.
                if (TextUtils.equals( name,impressionGap.name)){
                    Log.i("UAD", timeDistance/1000 + " dspInGap " + impressionGap.gapSeconds);
                    if (timeDistance/1000 < impressionGap.gapSeconds) {
                        res= true;
                        break;
                    } else {
                        //间隔时间外
                        res= false;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取超时时间
     *
     * @param id
     * @return
     */
    public final long getLoadTimeout(long id) {
        // Same lookup as getTimeout but reads getLoadTimeout, with the same 5000 ms default.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return 5000L;
        }
        List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig> biddingConfigss = adSetting.getSlot().getGroup().getBiddingConfigs();
        if (biddingConfigss == null) {
            return 5000;
        }
        for (int i = 0; i < biddingConfigss.size(); i++) {
            AdSetting.AdSettingSlot.AdGroup.BiddingConfig biddingConfig = biddingConfigss.get(i);
            if (biddingConfig != null) {
                if (biddingConfig.getId() == id) {
                    return biddingConfig.getLoadTimeout();
                }
            }
        }
        return 5000L;
    }

    public final List<Long> getPositionIds() {
        // Needs a non-empty sources list even though it returns the group's position ids; without
        // sources it returns null.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null || adSetting.getSlot().getGroup().getSources() == null || adSetting.getSlot().getGroup().getSources().size() <= 0) {
            return null;
        } else {
            return adSetting.getSlot().getGroup().getPositionIds();
        }
    }

    public final List<String> getSdkNames() {
        // Returns null, not an empty list, when setting, slot or group is missing; getExtraConfig
        // below follows the same rule.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return null;
        } else {
            return adSetting.getSlot().getGroup().getSdkNames();
        }
    }

    /**
     * 获取该DSP的超时时间
     *
     * @param id
     * @param dsp
     * @return 默认是3000
     */
    public final long getSourceTimeout(long id, String dsp) {
        // Unlike getSourceId, the dsp name match here is exact and case-sensitive.
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return 3000L;
        }
        List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig> biddingConfigss = adSetting.getSlot().getGroup().getBiddingConfigs();
        if (biddingConfigss == null) {
            return 3000L;
        }
        for (int i = 0; i < biddingConfigss.size(); i++) {
            AdSetting.AdSettingSlot.AdGroup.BiddingConfig biddingConfig = biddingConfigss.get(i);
            if (biddingConfig != null) {
                if (biddingConfig.getId() == id) {
                    for (int k = 0; k < biddingConfig.getDspSettings().size(); k++) {
                        if (biddingConfig.getDspSettings().get(k).getName().equals(dsp)) {
                            return biddingConfig.getDspSettings().get(k).getTimeout();
                        }
                    }
                    // Once the id matches, a dsp that isn't found returns 3000 at once, so later
                    // configs sharing the id are not searched.
                    return 3000L;
                }
            }
        }
        return 3000L;
    }


    /**
     * 获取额外配置
     *
     * @return
     */
    public final AdSetting.AdSettingSlot.AdGroup.ExtraConfig getExtraConfig() {
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return null;
        }
        return adSetting.getSlot().getGroup().getExtraConfig();
    }

    /**
     * 获取不启动的SDK列表，为空时返回 null
     */
    public final List<String> getInitSdkList() {
        // Returns a fresh copy of the group's list, or null rather than an empty list when that
        // list is missing or empty; the empty if-branch just leaves initSdkList null.
        List<String> initSdkList = null;
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null ||
                adSetting.getSlot().getGroup().getInitSdkList() == null || adSetting.getSlot().getGroup().getInitSdkList().size() <= 0) {
        } else {
            initSdkList = new ArrayList<String>();
            initSdkList.addAll(adSetting.getSlot().getGroup().getInitSdkList());
        }
        Log.d("AdxManager", "不启动SDK列表大小 " + (initSdkList == null ? 0 : initSdkList.size()));
        return initSdkList;
    }

    /**
     * 获取DSP的 applicationKey
     *
     * @param id
     * @param dsp
     * @return
     */
    public final String getSourceId(long id, String dsp) {
        // Matches DspSetting names against dsp ignoring letter case. The outer loop keeps going
        // after a match, so a later config with the same id can overwrite appKey.
        String appKey = "";
        if (adSetting == null || adSetting.getSlot() == null || adSetting.getSlot().getGroup() == null) {
            return appKey;
        }
        List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig> biddingConfigss = adSetting.getSlot().getGroup().getBiddingConfigs();
        if (biddingConfigss == null) {
            return appKey;
        }
        for (int i = 0; i < biddingConfigss.size(); i++) {
            AdSetting.AdSettingSlot.AdGroup.BiddingConfig biddingConfig = biddingConfigss.get(i);
            if (biddingConfig != null) {
                if (biddingConfig.getId() == id) {
                    List<AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting> dspSettings = biddingConfig.getDspSettings();
                    if (dspSettings == null) {
                        continue;
                    }
                    for (int j = 0; j < dspSettings.size(); j++) {
                        AdSetting.AdSettingSlot.AdGroup.BiddingConfig.DspSetting dspSetting = dspSettings.get(j);
                        if (dspSetting != null) {
                            if (dspSetting.getName().equalsIgnoreCase(dsp)) {
                                appKey = dspSetting.getAdSource();
                                break;
                            }
                            // A request for tt also accepts an entry named tts. With entries tts
                            // then tt, the tts entry is checked first and its ad source is
                            // returned.
                            if(dspSetting != null && dspSetting.getName().equals("tts") && dsp.equals("tt")) {
                                appKey = dspSetting.getAdSource();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return appKey;
    }
}

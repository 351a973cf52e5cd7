/*
 * Defines only public static final String constants, and every value is a lowercase key or event
 * name such as ad_click; several of them equal keys that LiquidReportEngine.onEvent writes itself.
 * They are compile-time constants, so Java copies each value into every class that uses it, and a
 * changed value reaches those classes only when they are recompiled. Changing a value also changes
 * the key in newly sent records, which then no longer match records sent earlier.
 */
package com.ixnovio.adx.sdk.tracker;

public class ReportConstants {

    public static final String CONFIG = "config";
    public static final String AD_CONFIG = "ad_config";
    public static final String CONFIG_SUCCESS = "config_success";
    public static final String INIT_SUCCESS = "init_success";

    public static final String SCENE = "scene";
    public static final String TYPE = "type";
    public static final String SOURCE = "source";
    public static final String REP_TIME = "rep_time";
    public static final String ADX_SOURCE = "adx_source";
    public static final String WF_SWITCH = "wf_switch";
    public static final String AD_COUNT = "ad_count";

    public static final String AD_RTB = "ad_rtb";
    public static final String AD_ACCOUNT = "ad_account";
    public static final String AD_DSP = "ad_dsp";
    public static final String AD_SLOT = "ad_slot";
    public static final String CLICK_TYPE = "click_type";

    public static final String AD_REAL_SLOT = "ad_real_slot";

    public static final String AD_PRELOAD = "ad_preload";
    public static final String AD_PRE_SLOT = "ad_pre_slot";
    public static final String AD_PRE_REAL_SLOT = "ad_pre_real_slot";
    public static final String AD_PRELOAD_SUCCESS = "ad_preload_success";
    public static final String AD_PRE_FILL = "ad_pre_fill";
    public static final String AD_PRE_SHOW = "ad_pre_show";
    public static final String AD_PRE_ERROR = "ad_pre_error";
    public static final String AD_PRE_BACKUP_COUNT = "ad_pre_backup_count";
    public static final String AD_F_R = "ad_f_r";
    public static final String AD_BACK_COUNT = "ad_back_count";
    public static final String AD_WF_ERROR = "ad_wf_error";

    public static final String CACHE_TIME = "cache_time";
    /**
     * The name ends in TIME_OUT, but the value is ad_cache_timeout with no underscore between time
     * and out; code that matches on strings must use the value.
     */
    public static final String AD_CACHE_TIME_OUT = "ad_cache_timeout";

    public static final String AD_DSP_LOAD = "ad_dsp_load";
    public static final String AD_SHOW = "ad_show";
    public static final String READY = "ready";
    public static final String LOAD_TIME = "load_time";
    public static final String AD_FILL = "ad_fill";
    public static final String AD_IMPRESS = "ad_impress";
    public static final String AD_BACKUP_COUNT = "ad_backup_count";
    public static final String AD_CLICK = "ad_click";
    public static final String AD_JUMP = "ad_jump";
    public static final String AD_COMPLETE = "ad_complete";
    public static final String AD_CLOSE = "ad_close";
    public static final String AD_REWARD = "ad_reward";


    public static final String AD_DOWNLOAD_START = "ad_download_start";
    public static final String AD_INSTALL_START = "ad_install_start";


    public static final String AD_EXPOSURE = "ad_exposure";
    public static final String AD_INSTALLED_APK = "ad_installed_apk";
    public static final String AD_LAUNCH = "ad_launch";
    public static final String ERROR_CODE = "error_code";
    public static final String ORIGIN = "origin";
    /**
     * Same string as the user_id key that onEvent fills from UserInfo; a caller map entry with
     * this key is written into the same log after the UserInfo value.
     */
    public static final String USER_ID = "user_id";
    public static final String AD_SKIP = "ad_skip";
    public static final String AD_ERROR = "ad_error";

    public static final String TO_SOURCE = "to_source";
    public static final String VIDEO_DURATION = "video_duration"; //视频时长
    /**
     * The value is exposure_time even though the name says duration, so logs carry exposure_time.
     */
    public static final String EXPOSURE_DURATION = "exposure_time";//曝光时长
    /**
     * Equals the gender key that onEvent writes from UserInfo when user info is set.
     */
    public static final String GENDER = "gender"; //性别
    public static final String IS_FORCE = "is_force";//是否强制关闭
    public static final String ADX_ID = "adx_id";
    public static final String ADX_ACTION = "adx_action";
    public static final String ADX_JUMP_CB = "adx_jump_cb";
    public static final String ADX_JUMP_URL = "adx_jump_url";
    public static final String ADX_JUMP_DEEPLINK = "adx_jump_deeplink";
    public static final String ADX_JUMP_STATUS = "adx_jump_status";
    public static final String ADX_INFO = "adx_info";
    public static final String SLOT_ID = "slot_id";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String SOURCE_ID = "source_id";
    public static final String YID = "yid";
    public static final String IMG = "img"; //广告图片
    public static final String TITLE = "title"; //广告标题
    public static final String DESCRIPTION = "description"; //广告描述
    public static final String VIDEO = "video";
    public static final String CPM = "cpm";
    public static final String DSP = "dsp";
    /**
     * This is the only camelCase value in the class; keys are compared as exact strings, so unitId
     * and unit_id would be separate fields.
     */
    public static final String UNIT_ID = "unitId";

    public static final String DSP_UNIT_ID = "dsp_unit_id";// dsp 广告位 ID


    /**
     * Equals the create_time key that onEvent writes from UserInfo.
     */
    public static final String CREATE_TIME = "create_time";
    /**
     * The EVENT_KEY values drop the underscores the constant names suggest, and the status key is
     * jstatus, so the names cannot be used to derive the keys.
     */
    public static final String EVENT_KEY_WEB_URL = "weburl";
    public static final String EVENT_KEY_STATUS = "jstatus";
    public static final String EVENT_KEY_DEEPLINK = "deeplink";
    public static final String EVENT_KEY_CLIP_BOARD = "clipboard";
    public static final String EVENT_KEY_STAY_TIME = "staytime";
    /**
     * A separate key from EVENT_KEY_STAY_TIME, whose value is staytime; the two are never the same
     * field.
     */
    public static final String ADX_STAY_TIME = "adx_stay_time";
    public static final String WEB_INFO = "web_info";
    public static final String AD_PAGE_TIME = "ad_page_time";
    public static final String AD_WEBVIEW_SUCCESS = "ad_webview_success";
    public static final String AD_EFFECTIVE_CLICK = "ad_effective_click";
    public static final String AD_EFFECTIVE_JUMP = "ad_effective_jump";
    public static final String AD_COMPLAINT_SUBMIT = "ad_complaint_submit";
    public static final String AD_COMPLAINT_CLICK = "ad_complaint_click";
    public static final String AD_STAY = "ad_stay";
    public static final String WEB_LOAD_TIME = "web_load_time";


    public static final String AD_DROP = "ad_drop";
    public static final String IS_APP = "is_app";
    public static final String LINK = "link";
    public static final String AD_TIMEOVER = "ad_timeover";

    public static final String WF_SORT = "wf_sort";
    public static final String ECPM = "ecpm";
    public static final String AD_PLACEMENT_EXPOSE = "ad_placement_expose";

    public static final String APP_INFO = "app_info";
    public static final String APP_DURATION = "app_duration";
    public static final String PLACEMENT_ID = "placement_id";


    public static final String UUID = "uuid";
    public static final String DOWNLOAD_APP_NAME = "download_app_name";
    public static final String DOWNLOAD_PKG_NAME = "download_pkg_name";
    public static final String AD_INSTALLED = "ad_installed";
    public static final String IS_PLUGIN = "is_plugin";

    public static final String ECPM_LEVEL = "ecpm_level";
    public static final String AD_INIT = "ad_init";


    /**
     * Like every entry above, these are only values; the class keeps no list of them, so adding a
     * constant here does not make any report include it.
     */
    public static final String PAYLOAD = "payload";
    public static final String PRE_REVE = "pre_reve";
    public static final String TAKE_UP_TIME = "take_up_time";
    public static final String TEST_NAME = "test_name";
}

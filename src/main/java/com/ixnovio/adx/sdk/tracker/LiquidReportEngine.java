/*
 * Turns each reported event into one Aliyun SLS log record that holds app, device, network,
 * location and user fields plus the caller's key-value pairs, then posts it asynchronously through
 * a LOGClient. The constructor sets up the SLS local database and then the client, and onEvent
 * does nothing until that client exists. When the device is offline, or when the async post
 * reports failure, the same LogGroup is stored in the SLS database as a LogEntity with a fixed
 * project and store. User details passed to the static setUserInfo are shared by every instance
 * and added to all later events.
 */
package com.ixnovio.adx.sdk.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.network.DeviceInfo;
import com.ixnovio.adx.sdk.ad.video.LocaleAndVideoCache;
import com.ixnovio.adx.sdk.model.UserInfo;
import com.ixnovio.adx.sdk.tracker.logging.ReportIdGenerator;
import com.ixnovio.adx.sdk.tracker.logging.util.NetWorkUtils;
import com.ixnovio.adx.sdk.helper.AppInfo;
import com.ixnovio.adx.sdk.helper.SlsConfig;
import com.ixnovio.adx.sdk.helper.NetworkStateChecker;

import java.util.Date;
import java.util.Map;

public class LiquidReportEngine implements ReportEngine {

    private static final String TAG = "LiquidReportEngine";
    private Context context;
    private LOGClient logClient;
    private String channel;
    private boolean debug;
    /**
     * Static, so one call to setUserInfo applies to every engine instance; while it is null,
     * events carry no user_id, gender or create_time.
     */
    private static UserInfo userInfo = null;

    static {
        // Static initializers run in textual order, so this block runs before the endpoint field
        // below reads SlsConfig.getEndpoint.
        SlsConfig.init();
    }

    /**
     * Used both by the LOGClient and by every LogEntity written in saveToDb, so records stored for
     * later upload name the same endpoint as live posts.
     */
    private static final String endpoint = SlsConfig.getEndpoint();

    /**
     * A null or empty tag or message prints nothing; longer messages are split into 3072-character
     * pieces, so a 7000-character message prints 3072, 3072, then 856 characters.
     */
    public static void i(String tag, String msg) {
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        // 分段打印，每段不超过 3 * 1024 个字符
        if (msg.length() <= 3 * 1024) { //长度小于等于限制直接打印
            Log.i(tag, msg);
        } else { // 循环分段打印日志
            // Each pass prints the first 3072 characters and keeps the rest; a 6144-character
            // message leaves the loop after one pass with 3072 left, so no empty line is printed.
            while (msg.length() > 3 * 1024) {
                String logContent = msg.substring(0, 3 * 1024);
                msg = msg.substring(3 * 1024);
                Log.i(tag, logContent);
            }
            Log.i(tag, msg);// 打印剩余日志
        }
    }

    /**
     * @param context context
     * @param debug   用于标记测试上报
     * @param channel 广告的渠道
     */
    public LiquidReportEngine(final Context context, boolean debug, String channel) {

        // Returning early leaves logClient null, so onEvent drops every event from this instance.
        if (context == null) {
            Log.d(TAG, "liquid report engine init failed, context is null");
            return;
        }
        this.context = context;
        this.debug = debug;
        this.channel = channel;
        // 初始化数据库
        SLSDatabaseManager.getInstance().setupDB(context.getApplicationContext());
        initAliyunSLS(context);
        Log.d(TAG, "liquid report engine init successfully");
    }

    private static final String[] keyW = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    private static final String[] keyD = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final String[] keyN = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Reads the key pair from SlsConfig, sets timeouts, concurrency, retries, local caching and
     * the allowed network types, then builds the client that onEvent posts through.
     */
    private void initAliyunSLS(Context context) {
        SlsConfig.init();
        String AccessKeyId = SlsConfig.getAccessKeyId();
        SlsConfig.init();
        String AccessKeySecret = SlsConfig.getAccessKeySecret();
        // Logs only whether the key ID is present, never its value.
        Log.d("uad", "accessKeyId " + (TextUtils.isEmpty(AccessKeyId) ? "missing" : "set"));
        PlainTextAKSKCredentialProvider credentialProvider =
                new PlainTextAKSKCredentialProvider(AccessKeyId, AccessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时 15 秒
        conf.setConnectionTimeout(15000);
        // socket 超时 15 秒
        conf.setSocketTimeout(15000);
        // 最大并发请求数 5 个
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数 2 次
        conf.setMaxErrorRetry(2);
        conf.setCachable(true); // 开启本地日志缓存
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI); // 移动网络或 wifi 下进行日志上传
        SLSLog.enableLog();

        // onEvent treats a non-null logClient as the sign that the engine is ready.
        logClient = new LOGClient(context, endpoint, credentialProvider, conf);

        Log.d(TAG, "init aliyun SLS successfully");
    }


    /**
     * 数据保存到本地数据库中
     */
    private void saveToDb(LogGroup logGroup) {
        // 设置数据库中的上传配置
        LogEntity logEntity = new LogEntity();
        // Project and store match the ones in onEvent's PostCachedLogRequest, so a stored record
        // targets the same destination as a live post.
        logEntity.setEndPoint(endpoint);
        logEntity.setProject("hx-adsdk-us");
        logEntity.setStore("adsdk_us_an");
        logEntity.setJsonString(logGroup.LogGroupToJsonString());
        // This is the time of saving, not of the event; the event's own time is in system_time.
        logEntity.setTimestamp(new Date().getTime());
        SLSDatabaseManager.getInstance().insertRecordIntoDB(logEntity);

        Log.i(TAG, " saveToDb " + logEntity.getId());
    }

    // 设置用户信息关联
    public static void setUserInfo(UserInfo userInfo) {
        // Not synchronized; later onEvent calls on any instance pick up the new value.
        LiquidReportEngine.userInfo = userInfo;
    }


    @Override
    public void onEvent(String event, Map<String, String> map) {

        // A null logClient means the constructor returned early on a null context; events with a
        // null or empty name are also dropped here.
        if ((logClient == null) || TextUtils.isEmpty(event)) {
            return;
        }
        try {
            // A new group is built on every call and holds exactly one log.
            LogGroup logGroup = new LogGroup("core data", "");
            com.aliyun.sls.android.sdk.model.Log log = new com.aliyun.sls.android.sdk.model.Log();
            // 添加通用关键信息
            log.PutContent("event_name", event);
            log.PutContent("package_name", AppInfo.getPackageName(context));
            log.PutContent("is_test", String.valueOf(debug));
            log.PutContent("report_id", ReportIdGenerator.getReportId());
            log.PutContent("mac_addr", DeviceInfo.getMacAddr(context));
            log.PutContent("sdk_version_name", "2.0.7");
            log.PutContent("version_name", DeviceInfo.getVersionName(context));
            log.PutContent("channel_name", channel);
            log.PutContent("phone_model", DeviceInfo.getModel());
            log.PutContent("phone_brand", DeviceInfo.getBrand());
            log.PutContent("phone_manufacturer", DeviceInfo.getMake());
            log.PutContent("system_version", DeviceInfo.getOsVersion());
            log.PutContent("cpu_info", DeviceInfo.getCpuInfo());
            log.PutContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
            log.PutContent("total_ram", DeviceInfo.getTotalRam());
            log.PutContent("total_capacity", DeviceInfo.getTotalCapacity(context));
            log.PutContent("remain_capacity", DeviceInfo.getRemainCapacity(context));
            log.PutContent("display_metrics", DeviceInfo.getDisplayMetrics(context));
            log.PutContent("wifi_mac_addr", DeviceInfo.getWifiMacAddr());
            log.PutContent("operator", String.valueOf(DeviceInfo.getCarrier(context)));
            log.PutContent("network", NetWorkUtils.getNetWorkState(context));
            log.PutContent("lat", DeviceInfo.latitude);
            log.PutContent("lon", DeviceInfo.longitude);
            log.PutContent("geo_accuracy", DeviceInfo.geoAccuracy);
            log.PutContent("geo_time", DeviceInfo.geoTime);
            log.PutContent("android_id", DeviceInfo.getAndroidId(context));
            log.PutContent("device_id", DeviceInfo.getDeviceId(context));
            log.PutContent("oaid", DeviceInfo.getOaid(context));
            log.PutContent("imei", DeviceInfo.getImei(context));
            log.PutContent("country", LocaleAndVideoCache.getCountry(context));
            log.PutContent("language", LocaleAndVideoCache.getLanguage(context));

            if (!TextUtils.isEmpty(DeviceInfo.getOaid(context))) {
                log.PutContent("oaid", DeviceInfo.getOaid(context));
            }
            // appsFlyerId is added here only when the controller exists and its ID is not empty.
            if (AdTool.getAdTool().getUnionCustomController() != null && !TextUtils.isEmpty(AdTool.getAdTool().getUnionCustomController().getDevAppsflyId())) {
                log.PutContent("appsFlyerId", AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
                Log.d("UAD","appsFlyer_id="+AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
            }
            if (userInfo != null) {
                log.PutContent("user_id", userInfo.getUserId());
                log.PutContent("gender", userInfo.getGender());
                log.PutContent("create_time", userInfo.getCreateTime());
            }

            // Caller pairs are added after the common fields; a null value becomes the string
            // "null" because of the "" + concatenation.
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    log.PutContent(entry.getKey(), "" + entry.getValue());
                }
            }

            log.PutContent("event_id", ReportIdGenerator.getReportId());
            log.PutContent("package_name", AdTool.getAdTool().getContext().getPackageName());
            // Milliseconds since the epoch, as a decimal string, taken when the log is built.
            log.PutContent("system_time", System.currentTimeMillis() + "");
            if (AdTool.getAdTool().getUnionCustomController() != null) {
                log.PutContent("appsFlyerId", AdTool.getAdTool().getUnionCustomController().getDevAppsflyId());
            }
            logGroup.PutLog(log);

            // Connectivity is checked with the AdTool context rather than this.context; offline
            // events are stored and never posted in this call.
            if (!NetworkStateChecker.isConnected(AdTool.getAdTool().getContext())) {

                saveToDb(logGroup);
                return;
            }
            // 项目 和 日志库是固定的
            PostCachedLogRequest postLogRequest = new PostCachedLogRequest("hx-adsdk-us", "adsdk_us_an", logGroup.LogGroupToJsonString());
            // The post runs asynchronously, so onEvent returns before the outcome is known; the
            // callback holds on to logGroup so it can still save it later.
            logClient.asyncPostCachedLog(postLogRequest, new CompletedCallback<PostCachedLogRequest, PostCachedLogResult>() {
                @Override
                public void onSuccess(PostCachedLogRequest request, PostCachedLogResult result) {

                }

                @Override
                public void onFailure(PostCachedLogRequest request, LogException exception) {

                    // On failure the same group is stored in the database so it is not lost.
                    Log.i(TAG, " aliyun SLS failed " + exception.getErrorMessage());
                    // 上传失败后，数据要添加到数据库中
                    saveToDb(logGroup);

                }
            });
        } catch (Exception e) {
            // Any exception while building or sending is printed and swallowed, so callers never
            // see it; if it happens before the post or save, that event is lost.
            e.printStackTrace();
        }
    }
}

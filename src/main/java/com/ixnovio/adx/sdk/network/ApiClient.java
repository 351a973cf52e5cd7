/*
 * Builds one shared Retrofit AdApi on an OkHttpClient whose interceptors add data to every ad
 * request, and builds the JSON body those requests carry. A call passes through the interceptors
 * in the order they are added. QueryParamInterceptor appends device, app and user query parameters
 * and copies et, nonce_str and sign out of the JSON body. HeaderInterceptor adds fixed headers,
 * GzipRequestInterceptor compresses the body, and in debug builds a logging interceptor sees the
 * finished request. buildRequestBody writes the signature fields and parseSignFields reads them
 * back, so the URL and the body carry the same values.
 */
package com.ixnovio.adx.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.ad.video.LocaleAndVideoCache;
import com.ixnovio.adx.sdk.model.UserInfo;
import com.ixnovio.adx.sdk.tracker.logging.util.NetWorkUtils;
import com.ixnovio.adx.sdk.tracker.logging.ReportIdGenerator;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONObject;

import retrofit2.Retrofit;

public final class ApiClient {
    /**
     * Set once by the constructor; callers reach the Retrofit interface through
     * getInstance().apiService.
     */
    public AdApi apiService;

    private OkHttpClient httpClient;


    /**
     * InstanceHolder is loaded on the first call, so the constructor runs once, lazily, under the
     * JVM's class-initialisation lock. AdTool must already be set up by then, because the
     * constructor reads its debug flag.
     */
    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        public static ApiClient instance = new ApiClient();
    }


    /**
     * httpClient is always null when construction starts, so the client is always built here; this
     * happens once because of the holder.
     */
    private ApiClient() {
        if (httpClient == null) {
            // The 10-second connect and read timeouts apply to every call, except splash requests
            // whose timeouts QueryParamInterceptor replaces per call.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new QueryParamInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new GzipRequestInterceptor())
                    .retryOnConnectionFailure(true);


            // The debug flag is read only at construction, so changing it later neither adds nor
            // removes body logging. Added last, the logger sees headers, query parameters and the
            // gzipped body.
            if (AdTool.getAdTool().isDebug()) {
                builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }

            httpClient = builder.build();
        }

        // No converter factory is registered, so AdApi methods are limited to the body types
        // Retrofit handles by default. Their relative paths resolve against this base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl("https://adserver.example/")
                .build();

        apiService = retrofit.create(AdApi.class);
    }


    /**
     * addHeader appends, so a header already set by an AdApi annotation ends up with two values
     * instead of being replaced.
     */
    final class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .addHeader("User-Agent", DeviceInfo.getUserAgent(AdTool.getAdTool().getContext()))
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .build();
            return chain.proceed(request);
        }
    }


    final class QueryParamInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            // The original path and query are kept. Every addQueryParameter below appends, so a
            // name already in the URL gets a second value rather than being overwritten.
            HttpUrl.Builder newBuilder = url.newBuilder().scheme(url.scheme()).host(url.host());

            UserInfo userInfo = AdTool.getAdTool().getAdxManager().getUserInfo();

            // With no user info yet, user_id is sent as an empty string rather than being left
            // out.
            String user_id = userInfo == null ? "" : userInfo.getUserId();


            // et, nonce_str and sign are taken over from the JSON body
            String[] signFields = parseSignFields(request.body());

            newBuilder.addQueryParameter("ad_version_code", AdConstants.version);
            newBuilder.addQueryParameter("ad_version_name", "2.0.7");
            newBuilder.addQueryParameter("version_name", DeviceInfo.getVersionName(AdTool.getAdTool().getContext()));
            newBuilder.addQueryParameter("version_code", String.valueOf(DeviceInfo.getVersionCode(AdTool.getAdTool().getContext())));
            newBuilder.addQueryParameter("channel_name", AdTool.getAdTool().getChannel());
            newBuilder.addQueryParameter("box_pkg_name", DeviceInfo.getBoxPkgName(AdTool.getAdTool().getContext()));
            newBuilder.addQueryParameter("os_version", DeviceInfo.getOsVersion());
            newBuilder.addQueryParameter("network_type", NetWorkUtils.getNetWorkState(AdTool.getAdTool().getContext()));
            newBuilder.addQueryParameter("user_id", user_id);
            newBuilder.addQueryParameter("device_type", "4");
            newBuilder.addQueryParameter("session_id", ReportIdGenerator.generateSessionId());
            newBuilder.addQueryParameter("et", signFields[0]);
            newBuilder.addQueryParameter("nonce_str", signFields[1]);
            newBuilder.addQueryParameter("sign", signFields[2]);

            newBuilder.addQueryParameter("device_brand", DeviceInfo.getBrand());
            newBuilder.addQueryParameter("device_model", DeviceInfo.getModel());
            newBuilder.addQueryParameter("device_make", DeviceInfo.getMake());

            // The location values are whatever DeviceInfo's static fields hold when this request
            // runs. They are sent unchanged, as in the body's geo object.
            newBuilder.addQueryParameter("latitude", DeviceInfo.latitude);
            newBuilder.addQueryParameter("longitude", DeviceInfo.longitude);
            newBuilder.addQueryParameter("accuracy", DeviceInfo.geoAccuracy);
            newBuilder.addQueryParameter("geo_time", DeviceInfo.geoTime);
            newBuilder.addQueryParameter("platform", "android");
            newBuilder.addQueryParameter("android_id", DeviceInfo.getAndroidId(AdTool.getAdTool().getContext()));
            newBuilder.addQueryParameter("device_id", DeviceInfo.getDeviceId(AdTool.getAdTool().getContext()));
            newBuilder.addQueryParameter("country", LocaleAndVideoCache.getCountry(AdTool.getAdTool().getContext()));
            newBuilder.addQueryParameter("language", LocaleAndVideoCache.getLanguage(AdTool.getAdTool().getContext()));
            newBuilder.addQueryParameter("oaid", DeviceInfo.getOaid(AdTool.getAdTool().getContext()));
            // The body is passed on unchanged, so GzipRequestInterceptor, which runs next, still
            // receives the plain JSON.
            request = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(newBuilder.build())
                    .build();
            // The URL is built a second time only for this log line; the request already holds an
            // equal URL.
            Log.d("HttpHelper", "request url = " + newBuilder.build().url());
            // req_from is read from the URL query, not from the JSON body. Only calls that put
            // req_from=2 in their URL get slot-specific timeouts.
            String req_from = request.url().queryParameter("req_from");
            // splash requests use the slot's own timeout
            if(req_from != null && req_from.equalsIgnoreCase("2")) {
                try {
                    // Integer.parseInt throws NumberFormatException when sd_slot_id is missing,
                    // not numeric, or beyond int range; the generic catch then falls back to the
                    // 10-second defaults. Example: sd_slot_id=1001 with a slot timeout of 3000
                    // gives 3000 ms connect and read timeouts for this call only.
                    long slotId = Integer.parseInt(request.url().queryParameter("sd_slot_id"));
                    int slotTimeout = (int) AdTool.getAdTool().getAdxManager().getSlotTimeout(slotId);
                    Log.d("HttpHelper", slotId +" splash ad request use timeout " + slotTimeout);
                    return chain.withConnectTimeout(slotTimeout, TimeUnit.MILLISECONDS)
                            .withReadTimeout(slotTimeout, TimeUnit.MILLISECONDS)
                            .proceed(request);
                }catch (IOException e){
                    // Network failures from the shortened call are passed to the caller instead of
                    // falling into the branch that would send the request again.
                    throw e;
                }catch (Exception e){
                    // Reached for parse errors, and for an IllegalArgumentException that OkHttp
                    // raises on a negative timeout. The request then goes out once with the client
                    // defaults.
                    return  chain.proceed(request);
                }
            }else {
                return chain.proceed(request);
            }
        }
    }

    /**
     * Skips requests with no body, and requests that already declare a Content-Encoding, so a body
     * is never compressed twice.
     */
    final class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // header() replaces any existing Content-Encoding value. The method is kept, so POST
            // stays POST with the compressed body.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // The compressed size is known only after writing, so the length is reported
                    // as unknown and OkHttp sends the body without a fixed Content-Length.
                    return -1;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink finishes the deflate stream and writes the gzip
                    // trailer; without it the server would receive a truncated stream.
                    gzipSink.close();
                }
            };
        }
    }


    /**
     * Returns {et, nonce_str, sign} from a JSON request body, each defaulting to an empty string.
     * The result never holds null, so the query parameters are always present.
     */
    private static String[] parseSignFields(RequestBody body) {
        String[] signFields = new String[]{"", "", ""};
        try {
            Buffer buffer = new Buffer();
            // A null or empty body, or one whose length is unknown (-1), skips parsing and leaves
            // all three fields empty. The body is written into a local buffer for reading.
            if (body != null && body.contentLength() > 0) {
                body.writeTo(buffer);
                String requestBody = buffer.readUtf8();
                // A body that is not JSON throws JSONException, which is caught and leaves the
                // defaults. optString gives an empty string for a missing key.
                JSONObject json = new JSONObject(requestBody);
                signFields[0] = json.optString("et");
                signFields[1] = json.optString("nonce_str");
                signFields[2] = json.optString("sign");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return signFields;
    }


    /**
     * Builds the JSON ad-request body for one slot, with user, device, network, screen and
     * signature fields. The et, nonce_str and sign written here are what parseSignFields later
     * copies into the URL.
     */
    public static String buildRequestBody(long slotId, int reqFrom, boolean supportVideo, int pluginFlag, String dsp) {

        JSONObject json = new JSONObject();
        try {
            UserInfo userInfo = AdTool.getAdTool().getAdxManager().getUserInfo();
            String user_id = userInfo == null ? "" : userInfo.getUserId();
            String gender = userInfo == null ? "" : userInfo.getGender();
            // yid is filled with the same user id as user_id.
            String yid = userInfo == null ? "" : userInfo.getUserId();
            String isPlugin= String.valueOf(pluginFlag);

            json.put("user_id", user_id);
            json.put("gender", gender);
            json.put("yid", yid);
            json.put("isPlugin", isPlugin);
            json.put("orientation", AdTool.getAdTool().getContext().getResources().getConfiguration().orientation);
            json.put("devicetype", 4);
            json.put("req_from", reqFrom);
            json.put("sd_slot_id", slotId);
            json.put("dsp", dsp);
            json.put("support_video", supportVideo);

            JSONObject geo = new JSONObject();
            geo.put("lat", DeviceInfo.latitude);
            geo.put("lon", DeviceInfo.longitude);
            geo.put("geo_accuracy", DeviceInfo.geoAccuracy);
            geo.put("geo_time", DeviceInfo.geoTime);

            json.put("geo", geo);

            // expiry time: now plus 300 seconds
            String et = System.currentTimeMillis() / 1000 + 300 + "";

            // A fresh random nonce for each body, so two bodies built in the same second still
            // differ in nonce_str and sign.
            String nonceStr = UUID.randomUUID().toString();

            json.put("et", et);
            json.put("nonce_str", nonceStr);
            // The signature is computed from the path "/", this et and this nonce; the three
            // values must travel together for the sign to match.
            json.put("sign", DeviceInfo.generateSign(AdTool.getAdTool().getContext(), "/", et, nonceStr));

            json.put("channel_name", AdTool.getAdTool().getChannel());
            json.put("ver", DeviceInfo.getVersionCode(AdTool.getAdTool().getContext()));
            json.put("vername", DeviceInfo.getVersionName(AdTool.getAdTool().getContext()));
            json.put("box_pkg_name", DeviceInfo.getBoxPkgName(AdTool.getAdTool().getContext()));

            json.put("brand", DeviceInfo.getBrand());
            json.put("make", DeviceInfo.getMake());
            json.put("model", DeviceInfo.getModel());
            json.put("osv", DeviceInfo.getOsVersion());


            json.put("wifi_aps", DeviceInfo.getWifiAps());
            json.put("carrier", DeviceInfo.getCarrier(AdTool.getAdTool().getContext()));

            Context context = AdTool.getAdTool().getContext();

            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();

            // connection type codes: 1 wifi, 2 3G, 3 2G, 4 4G, 5 unknown
            int connectiontype;

            // No active network, or one that is not connected, maps to 5.
            if (net != null && net.isConnected()) {
                String typename = net.getTypeName();
                if (typename.equalsIgnoreCase("WIFI")) {
                    connectiontype = 1;
                } else if (typename.equalsIgnoreCase("MOBILE")) {
                    NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // The mobile subtype picks the code. Example: NETWORK_TYPE_LTE gives 4,
                        // HSPA gives 2, EDGE gives 3, and any subtype not listed, 5G included,
                        // falls to the default 5.
                        switch (netInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                connectiontype = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                connectiontype = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                connectiontype = 4;
                                break;
                            default:
                                connectiontype = 5;
                        }
                    } else {
                        connectiontype = 5;
                    }
                } else {
                    connectiontype = 5;
                }
            } else {
                connectiontype = 5;
            }


            json.put("connectiontype", connectiontype);
            json.put("cpu_core_num", DeviceInfo.getCpuCoreNum());
            json.put("total_ram", DeviceInfo.getTotalRam());
            json.put("total_capacity", DeviceInfo.getTotalCapacity(AdTool.getAdTool().getContext()));
            json.put("remain_capacity", DeviceInfo.getRemainCapacity(AdTool.getAdTool().getContext()));

            json.put("mac", DeviceInfo.getMacAddr(AdTool.getAdTool().getContext()));
            json.put("wifi_mac", DeviceInfo.getWifiMacAddr());

            json.put("ua", DeviceInfo.getUserAgent(AdTool.getAdTool().getContext()));

            json.put("dpi", AdTool.getAdTool().getContext().getResources().getDisplayMetrics().densityDpi);
            json.put("density", AdTool.getAdTool().getContext().getResources().getDisplayMetrics().density);

            json.put("h", AdTool.getAdTool().getContext().getResources().getDisplayMetrics().heightPixels);
            json.put("w", AdTool.getAdTool().getContext().getResources().getDisplayMetrics().widthPixels);

            // tg_i is always sent as the constant -1.
            json.put("tg_i", -1);


            json.put("androidid", DeviceInfo.getAndroidId(AdTool.getAdTool().getContext()));
            json.put("device_id", DeviceInfo.getDeviceId(AdTool.getAdTool().getContext()));
            json.put("imei", DeviceInfo.getImei(AdTool.getAdTool().getContext()));
            json.put("imsi", DeviceInfo.getImsi(AdTool.getAdTool().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("AdUtils", "requestBody=" + json.toString());

        return json.toString();
    }
}

/*
 * Retrofit service with POST calls to fixed absolute URLs, which Retrofit uses in place of any
 * base URL. The first three send query parameters plus a request body and differ only in target
 * host. The ad-control and event calls send query parameters only. Every call returns the raw
 * ResponseBody, which suits HttpCallback.
 */
package com.ixnovio.adx.sdk.network;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface AdApi {

    @POST("https://xad.adplatform.example/")
    Call<ResponseBody> postPrimary(@QueryMap Map<String, String> params, @Body RequestBody body);

    @POST("https://ads.adplatform.example/")
    Call<ResponseBody> postSecondary(@QueryMap Map<String, String> params, @Body RequestBody body);

    @POST("http://localhost:8080/")
    Call<ResponseBody> postLocal(@QueryMap Map<String, String> params, @Body RequestBody body);

    @POST("https://am.control.example/appclient/adcontrol")
    Call<ResponseBody> postAdControl(@QueryMap Map<String, String> params);

    @POST("https://stats.eventhub.example/sdk/event")
    Call<ResponseBody> postEvent(@QueryMap Map<String, String> params);
}

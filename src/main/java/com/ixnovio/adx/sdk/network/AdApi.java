package com.ixnovio.adx.sdk.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;

public interface AdApi {

    @POST("http://xad.adplatform.example/")
    Call<ResponseBody> postPrimary();

    @POST("http://ads.adplatform.example/")
    Call<ResponseBody> postSecondary();

    @POST("http://localhost:8080/")
    Call<ResponseBody> postLocal();

    @POST("http://am.control.example/appclient/adcontrol")
    Call<ResponseBody> postAdControl();

    @POST("https://stats.eventhub.example/sdk/event")
    Call<ResponseBody> postEvent();
}

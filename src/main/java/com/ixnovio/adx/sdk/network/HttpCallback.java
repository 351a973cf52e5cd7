/*
 * Adapts Retrofit callbacks to OnSucceed and OnFailed. It reads the body as text, and for an
 * LSEC-prefixed body it XORs the payload characters with two key characters before passing the
 * result on. Transport failures report -2. A missing body, an empty body on a failed status, or
 * any exception while reading or handling reports -1.
 */
package com.ixnovio.adx.sdk.network;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit回调统一处理
 */
public abstract class HttpCallback implements Callback<ResponseBody> {

    public abstract void OnSucceed(String msg);

    public abstract void OnFailed(int code,String msg);

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        OnFailed(-2,t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e("HttpCallback","HttpCallback =====response===>"+response.code());
        try {
            ResponseBody body = response.body();
            if (body == null) {
                OnFailed(-1,"请求失败，请稍后再试code=-1");
                return;
            }
            // The body can be read only once, so raw is the single copy used by every branch
            // below.
            String raw = body.string();
            // A failed status with a non-empty body does not take this branch and goes on to
            // OnSucceed.
            if (TextUtils.isEmpty(raw) && !response.isSuccessful()) {
                //如果不是成功请求
                OnFailed(-1,"请求失败，请稍后再试code=-2");
            } else {
                if (TextUtils.isEmpty(raw)) {
                    //如果是raw是空的
                    OnSucceed(raw);
                } else {
                    // 42 is the 10 header characters plus the 32 trailing ones, so at least one
                    // payload character remains. For a 50-character body, i runs from 10 to 17 and
                    // yields 8 characters: even offsets from 10 use key1, odd ones key2.
                    if (raw.startsWith("LSEC") && raw.length() > 42) {
                        //LSEC格式：用第8、9位字符交替异或解码，忽略末尾32位
                        char key1 = raw.charAt(8);
                        char key2 = raw.charAt(9);
                        StringBuilder builder = new StringBuilder();
                        for (int i = 10; i < raw.length() - 32; i++) {
                            char c = raw.charAt(i);
                            if ((i - 10) % 2 == 0) {
                                builder.append((char) (c ^ key1));
                            } else {
                                builder.append((char) (c ^ key2));
                            }
                        }
                        OnSucceed(builder.toString());
                    } else {
                        OnSucceed(raw);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown inside a subclass's OnSucceed also lands here, so OnFailed can
            // follow a success call.
            OnFailed(-1,"请求失败，请稍后再试code=-1");
        }
    }

}

/*
 * Posts an is_test flag through ApiClient's event call and passes the parsed reply to a
 * KeyBehaviorCallback. When the request succeeds, a reply code other than 0 goes to onException.
 * Otherwise the data object supplies the is_active flag and the new_callback_events list of
 * strings. A transport failure or any exception while parsing also ends in onException, and in
 * debug mode every outcome additionally shows a toast.
 */
package com.ixnovio.adx.sdk.helper;

import android.widget.Toast;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.KeyBehaviorCallback;
import com.ixnovio.adx.sdk.network.ApiClient;
import com.ixnovio.adx.sdk.network.HttpCallback;
import com.ixnovio.adx.sdk.tracker.logging.BoxLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KeyBehaviorConfigLoader {

    public static void loadKeyBehaviorConfig(boolean isTest, final KeyBehaviorCallback listener) {
        Map<String, String> param = new HashMap<>();
        // The boolean is sent as the string true or false.
        param.put("is_test", "" + isTest);
        ApiClient.getInstance().apiService.postEvent(param).enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String result) {
                BoxLogger.debug("KeyBehaviorReport", "loadKeyBehaviorConfig success, result = " + result);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "KeyBehavior 接口请求成功", Toast.LENGTH_LONG).show();
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt("code") != 0) {
                        listener.onException(obj.optInt("code"), "api exception");
                        return;
                    }
                    // A reply with code 0 but no data object ends with no callback at all.
                    JSONObject dataJsonObject = obj.optJSONObject("data");
                    if (dataJsonObject != null) {
                        if (listener != null) {
                            listener.isActive(dataJsonObject.optBoolean("is_active"));
                        }
                        JSONArray array = dataJsonObject.optJSONArray("new_callback_events");
                        // When the array is missing, isActive has already been delivered, so a
                        // caller can get isActive without ever getting onNewCallbackEvents.
                        if (array ==null || listener == null) {
                            return;
                        }
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // optString turns each entry into its string form.
                            list.add(array.optString(i));
                        }
                        listener.onNewCallbackEvents(list);
                    }

                } catch (Exception e) {
                    // Code -1 covers both a parse failure and an exception thrown from inside the
                    // listener's own methods. The message passed along may be null.
                    if (listener != null) {
                        listener.onException(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void OnFailed(int code, String errorMsg) {
                BoxLogger.error("KeyBehaviorReport", "loadKeyBehaviorConfig failed,code = " + code + " , result = " + errorMsg);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "KeyBehavior 接口请求失败", Toast.LENGTH_LONG).show();
                }
                if (listener != null) {
                    listener.onException(code, errorMsg);
                }
            }
        });
    }

}

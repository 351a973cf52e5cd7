// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.model.LogGroup: topic, source and logs as the SLS JSON body.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogGroup {
    private final String topic;
    private final String source;
    private final JSONArray logs = new JSONArray();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.put(new JSONObject(log.content));
    }

    public String LogGroupToJsonString() {
        try {
            return new JSONObject().put("__topic__", topic).put("__source__", source).put("__logs__", logs).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

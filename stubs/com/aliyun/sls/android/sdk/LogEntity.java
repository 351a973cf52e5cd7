// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.LogEntity: one cached log row (id set when stored).
package com.aliyun.sls.android.sdk;

public class LogEntity {
    Long id;
    String endPoint;
    String project;
    String store;
    String jsonString;
    long timestamp;

    public Long getId() {
        return id;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}

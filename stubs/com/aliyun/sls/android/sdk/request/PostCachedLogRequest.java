// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.request.PostCachedLogRequest.
package com.aliyun.sls.android.sdk.request;

public class PostCachedLogRequest {
    public final String mProject;
    public final String mLogStoreName;
    public final String mJsonString;

    public PostCachedLogRequest(String project, String logStoreName, String jsonString) {
        mProject = project;
        mLogStoreName = logStoreName;
        mJsonString = jsonString;
    }
}

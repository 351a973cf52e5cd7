// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.result.PostCachedLogResult.
package com.aliyun.sls.android.sdk.result;

public class PostCachedLogResult {
}

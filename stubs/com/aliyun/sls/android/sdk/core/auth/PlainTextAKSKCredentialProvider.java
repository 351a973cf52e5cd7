// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {
    /**
     * Ignores both keys, unlike the SDK, which signs requests with them.
     */
    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}

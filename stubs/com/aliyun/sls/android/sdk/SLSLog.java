// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.SLSLog: switches on LOGClient's log lines.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}

// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.LOGClient: asyncPostCachedLog POSTs the request's JSON to
// <endpoint>/logstores/<logStore> on a worker thread (IO errors retried up to maxErrorRetry times) and answers
// onSuccess for a 2xx reply, onFailure otherwise.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LOGClient {
    private final String endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.conf = conf;
        executor = Executors.newFixedThreadPool(conf.maxConcurrentRequest, r -> {
            Thread thread = new Thread(r, "sls-post");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void asyncPostCachedLog(PostCachedLogRequest request, CompletedCallback<PostCachedLogRequest, PostCachedLogResult> callback) {
        executor.execute(() -> {
            LogException failure = null;
            for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
                try {
                    post(request);
                    callback.onSuccess(request, new PostCachedLogResult());
                    return;
                } catch (IOException e) {
                    failure = new LogException(e.toString(), e);
                } catch (LogException e) {
                    failure = e;
                    break;
                }
            }
            callback.onFailure(request, failure);
        });
    }

    private void post(PostCachedLogRequest request) throws IOException, LogException {
        URL url = new URL(endpoint + "/logstores/" + request.mLogStoreName);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(conf.connectionTimeout);
            connection.setReadTimeout(conf.socketTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.mJsonString.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (SLSLog.enabled) {
                Log.d("SLSLog", "POST " + url + " -> " + code);
            }
            if (code / 100 != 2) {
                throw new LogException("HTTP " + code + " from " + url, null);
            }
        } finally {
            connection.disconnect();
        }
    }
}

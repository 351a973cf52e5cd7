// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.LOGClient: asyncPostCachedLog POSTs the request's JSON to
// <endpoint>/logstores/<logStore> on a worker thread (IO errors retried up to maxErrorRetry times) and answers
// onSuccess for a 2xx reply, onFailure otherwise. With caching on, every 5 s while the network is connected, it
// sends the rows kept in SLSDatabaseManager and deletes each one the endpoint accepted.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LOGClient {
    // One sender for the app's one cache database, through the latest caching client.
    private static final ScheduledExecutorService cacheSender = Executors.newSingleThreadScheduledExecutor(daemon("sls-cache"));
    private static volatile LOGClient cachingClient;

    private final Context context;
    private final String endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    /**
     * The credential provider is not kept and requests go out unsigned, while the SLS SDK signs
     * each request with the access key pair.
     */
    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.context = context.getApplicationContext();
        this.endpoint = endpoint;
        this.conf = conf;
        executor = Executors.newFixedThreadPool(conf.maxConcurrentRequest, daemon("sls-post"));
        if (conf.cachable) {
            synchronized (LOGClient.class) {
                if (cachingClient == null) {
                    cacheSender.scheduleWithFixedDelay(() -> cachingClient.sendCachedLogs(), 5, 5, TimeUnit.SECONDS);
                }
                cachingClient = this;
            }
        }
    }

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    private void sendCachedLogs() {
        try {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return;
            }
            for (LogEntity row : SLSDatabaseManager.getInstance().queryRecords()) {
                post(row.endPoint, new PostCachedLogRequest(row.project, row.store, row.jsonString));
                SLSDatabaseManager.getInstance().deleteRecord(row.id);
            }
        } catch (Exception e) {
            // offline again or refused: the rows stay for the next round
        }
    }

    public void asyncPostCachedLog(PostCachedLogRequest request, CompletedCallback<PostCachedLogRequest, PostCachedLogResult> callback) {
        executor.execute(() -> {
            LogException failure = null;
            for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
                try {
                    post(endpoint, request);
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

    private void post(String endpoint, PostCachedLogRequest request) throws IOException, LogException {
        String base = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        // The project never appears in this URL, while the SLS service addresses a project through
        // its host name.
        URL url = new URL(base + "/logstores/" + request.mLogStoreName);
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

package com.welvelix.net.task;

import android.util.Log;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.RequestLogger;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.net.HttpURLConnection;
import java.util.Map;

class HttpRequestTask implements Runnable {
    static final String TAG = HttpRequestTask.class.getName();
    private ResponseListener callback;
    private String host;
    private Map<String, String> headers;
    private String path;
    private ParameterMap params;
    private String protocol;
    /**
     * Created in the constructor and shared with the client, so the failure status read after a
     * null response comes from the same object.
     */
    RequestState state = null;
    private ResponseListener.ResultCode status;
    private int timeoutMillis;

    public HttpRequestTask(String protocol, String host, String path, ParameterMap params, int timeout, Map<String, String> headers, ResponseListener callback) {
        this.protocol = protocol;
        this.host = host;
        this.path = path;
        this.timeoutMillis = timeout;
        this.params = params;
        this.headers = headers;
        this.callback = callback;
        this.status = ResponseListener.ResultCode.THM_OK;
        this.state = new RequestState();
    }

    public void run() {
        AndroidHttpClient client = new AndroidHttpClient(protocol + "://" + host, state);
        client.setConnectionTimeout(timeoutMillis);
        client.setReadTimeout(timeoutMillis);
        boolean succeeded = true;
        // A no-op logger that reports logging as disabled, so the client writes nothing about
        // requests or responses.
        RequestLogger disableLogging = new RequestLogger() {
            public final boolean isLoggingEnabled() {
                return false;
            }

            public final void log(String message) {
            }

            public final void logRequest(HttpURLConnection conn, Object content) {
            }

            public final void logResponse(HttpResponse res) {
            }
        };
        client.setRequestLogger(disableLogging);
        // A null header map means no extra headers are sent.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                client.addHeader(entry.getKey(), entry.getValue());
            }
        }
        HttpResponse res = client.get(path, params);
        if (res == null) {
            status = state.failed;
            Log.w(TAG, "failed to retrieve from " + host);
            // Without a callback the failure is only logged.
            if (callback != null) {
                callback.setResultCode(status);
                callback.finish();
                return;
            }
            return;
        }
        String logTag = TAG;
        new StringBuilder("retrieved: ").append(res.getUrl());
        if (res.getStatus() != 200) {
            succeeded = false;
        }
        if (!succeeded) {
            Log.w(TAG, "error (" + res.getStatus() + ") status on request to " + protocol + "://" + host);
        }
    }
}

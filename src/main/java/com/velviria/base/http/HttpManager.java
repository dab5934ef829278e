/*
 * Turns an HttpRequest into an OkHttp request, sends it, and reports the outcome to an
 * HttpListener. sendRequest builds a form body for POST or a query string otherwise. attempt then
 * enqueues the call on a client derived from OkGo's, and after a connect or read failure it tries
 * again with a longer timeout. Every outcome goes through deliver, which posts to the main looper
 * and checks for cancellation there before calling the listener.
 */
package com.velviria.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.velviria.base.http.error.HttpError;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends HttpRequests on the app's OkHttpClient (the one the Application hands to OkGo) and
 * answers on the main thread. A try that fails to connect or read is repeated as the request's
 * retry policy says; an answer other than 2xx is an error. Requests sent with a tag can be
 * cancelled together, and then nothing is answered.
 */
public class HttpManager {

    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static HttpManager instance;

    /**
     * Bound to the main looper, so listener methods always run on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void sendRequest(HttpRequest request, HttpListener<String> listener) {
        sendRequest(request, listener, null);
    }

    public void sendRequest(HttpRequest request, HttpListener<String> listener, Object tag) {
        // The tag is what cancel(tag) matches later.
        Request.Builder builder = new Request.Builder().tag(tag);
        // Any method other than POST is sent as GET.
        if (request.method == HttpRequest.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(request.url).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL, so that error
            // reaches the caller here and not the listener.
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(url.build());
        }
        attempt(builder.build(), request, request.timeoutMs, request.maxRetries, listener);
    }

    /** Cancels the requests sent with this tag. */
    public void cancel(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    private void attempt(final Request okRequest, final HttpRequest request, final int timeoutMs,
                         final int retriesLeft, final HttpListener<String> listener) {
        // newBuilder shares OkGo's connection pool and dispatcher but sets the timeouts for this
        // try, so each retry can wait longer.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call is neither retried nor reported.
                if (call.isCanceled()) {
                    return;
                }
                if (retriesLeft > 0) {
                    // Each retry adds timeoutMs times backoff: 2500 ms with a backoff of 1 grows
                    // to 5000, then to 10000, and maxRetries of 2 means three tries in all.
                    attempt(okRequest, request, timeoutMs + (int) (timeoutMs * request.backoff), retriesLeft - 1, listener);
                } else {
                    // String.valueOf turns a missing message into the text "null".
                    deliver(call, null, new HttpError(String.valueOf(e.getMessage())), listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body is read in full before the response is closed; for a non-2xx status
                    // it goes into the error message.
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                // A non-2xx answer is never retried; it goes straight to onError with the code and
                // the body.
                if (response.isSuccessful()) {
                    deliver(call, body, null, listener);
                } else {
                    deliver(call, null, new HttpError("HTTP " + response.code() + ": " + body), listener);
                }
            }
        });
    }

    private void deliver(final Call call, final String body, final HttpError error, final HttpListener<String> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, so a cancel that lands after the answer
                // arrived still keeps it from the listener.
                if (call.isCanceled() || listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(body);
                } else {
                    listener.onError(error);
                }
                // onFinish follows either outcome, once per request.
                listener.onFinish();
            }
        });
    }
}

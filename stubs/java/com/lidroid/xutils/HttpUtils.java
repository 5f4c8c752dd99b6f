// Stand-in for lidroid xUtils 2's HttpUtils: sends the request through OkHttp 2 and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing in this stub, so a request cannot be cancelled; xUtils 2's send returns an
     * HttpHandler for that and is generic in the result type, where this one handles only String.
     */
    public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            RequestBody body = null;
            if (params != null) {
                params.applyHeaders(builder);
                if (method != HttpMethod.GET) {
                    body = params.buildBody();
                }
            }
            if (body == null && method == HttpMethod.POST) {
                body = RequestBody.create(null, new byte[0]);
            }
            request = builder.method(method.name(), body).build();
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(e), e.getMessage());
                }
            });
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        } else {
                            callBack.onFailure(new HttpException(response.code(), response.message()), body);
                        }
                    }
                });
            }
        });
    }
}

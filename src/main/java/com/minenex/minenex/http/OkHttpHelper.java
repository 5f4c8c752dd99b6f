/*
 * Lazily created singleton that builds OkHttp 2 requests and runs them asynchronously on one
 * shared client. Each public method chooses a URL, a body (JSON, multipart with files,
 * form-encoded or empty) and optional headers, then passes them to request. request calls
 * onRequestBefore on the calling thread and posts the result back to the main thread. A 2xx
 * response goes to onSuccess with the body already read as a string; other status codes go to
 * onError, and network or body-read failures go to onFailure.
 */
package com.minenex.minenex.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * OkHttp 2 的封装: 单例, 所有回调都在主线程执行
 */
public class OkHttpHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    /**
     * Created on the first getInstance call; synchronized so that concurrent first calls share one
     * instance.
     */
    private static OkHttpHelper mInstance;

    /**
     * One client serves all calls, so they share its connection pool and settings.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Main-looper handler used to deliver every callback on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Serializes parameter maps into JSON bodies.
     */
    private final Gson mGson = new Gson();

    private OkHttpHelper() {
    }

    public static synchronized OkHttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpHelper();
        }
        return mInstance;
    }

    public void get(String url, BaseCallBack callBack) {
        request(new Request.Builder().url(url), null, callBack);
    }

    public void getAndHeader(String url, HashMap<String, String> headers, BaseCallBack callBack) {
        request(new Request.Builder().url(url), headers, callBack);
    }

    /**
     * Query parameters come from the caller's HttpUrl.Builder, which is built here.
     */
    public void getHeaderAndJson(HashMap<String, String> headers, HttpUrl.Builder urlBuilder, BaseCallBack callBack) {
        request(new Request.Builder().url(urlBuilder.build()), headers, callBack);
    }

    public void postJson(String url, HashMap<String, Object> params, BaseCallBack callBack) {
        postJsonAndHeader(url, params, null, callBack);
    }

    public void postJsonByUserRead(String url, HashMap<String, Object> params, BaseCallBack callBack) {
        // Identical to postJson.
        postJsonAndHeader(url, params, null, callBack);
    }

    /**
     * JSON 请求体; 若参数中有 File, 则以 multipart/form-data 上传
     */
    public void postJsonAndHeader(String url, HashMap<String, Object> params, HashMap<String, String> headers,
                                  BaseCallBack callBack) {
        request(new Request.Builder().url(url).post(body(params)), headers, callBack);
    }

    public void postJsonAndHeaderByUserLogin(String url, HashMap<String, Object> params, HashMap<String, String> headers,
                                             BaseCallBack callBack) {
        postJsonAndHeader(url, params, headers, callBack);
    }

    public void postJsonAndHeaderPoll(String url, HashMap<String, Object> params, HashMap<String, String> headers,
                                      BaseCallBack callBack) {
        postJsonAndHeader(url, params, headers, callBack);
    }

    public void postJsonAndHeaderQuiz(String url, HashMap<String, Object> params, HashMap<String, String> headers,
                                      BaseCallBack callBack) {
        postJsonAndHeader(url, params, headers, callBack);
    }

    /**
     * 测试题答案, 以表单(ij[i][0]=选项)提交
     */
    public void postJsonAndHeaderTest(String url, HashMap<String, Object> params, HashMap<String, String> headers,
                                      BaseCallBack callBack) {
        // Form-encoded; each value goes through String.valueOf, so a null value is sent as the
        // text null.
        request(new Request.Builder().url(url).post(form(params)), headers, callBack);
    }

    /**
     * 短信服务, 表单提交, 无请求头
     */
    public void postJsonAndHeaderByRegister(String url, HashMap<String, Object> params, BaseCallBack callBack) {
        request(new Request.Builder().url(url).post(form(params)), null, callBack);
    }

    public void postJsonAndHeaderNoBody(String url, HashMap<String, String> headers, BaseCallBack callBack) {
        // POST with an empty JSON body, since OkHttp requires a body for POST.
        request(new Request.Builder().url(url).post(RequestBody.create(JSON, "")), headers, callBack);
    }

    /**
     * 上传文件, 表单字段名 upload
     */
    public void postFileJsonAndHeader(String url, File file, HashMap<String, String> headers, BaseCallBack callBack) {
        // One part named upload that carries the file's name; the bytes are read from the file
        // when the call is sent.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("upload", file.getName(), RequestBody.create(STREAM, file)).build();
        request(new Request.Builder().url(url).post(body), headers, callBack);
    }

    public void deleteJsonAndHeader(String url, HashMap<String, Object> params, HashMap<String, String> headers,
                                    BaseCallBack callBack) {
        Request.Builder builder = new Request.Builder().url(url);
        if (params == null) {
            // Without params, this uses the builder's default DELETE; with params, the body
            // follows the same rules as posts.
            builder.delete();
        } else {
            builder.delete(body(params));
        }
        request(builder, headers, callBack);
    }

    private RequestBody body(HashMap<String, Object> params) {
        if (params == null) {
            // Null params give an empty JSON body rather than no body.
            return RequestBody.create(JSON, "");
        }
        boolean hasFile = false;
        // Scans every value, and a single File switches the whole body to multipart.
        for (Object value : params.values()) {
            if (value instanceof File) {
                hasFile = true;
            }
        }
        if (!hasFile) {
            // For example, a map holding id=5 becomes {"id":5}.
            return RequestBody.create(JSON, mGson.toJson(params));
        }
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Part order follows HashMap iteration, not insertion order; non-File values become text
        // parts, with null sent as the text null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(STREAM, file));
            } else {
                builder.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        return builder.build();
    }

    private RequestBody form(HashMap<String, Object> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    private void request(Request.Builder builder, HashMap<String, String> headers, final BaseCallBack callBack) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any earlier value for the same name.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        final Request request = builder.build();
        // Runs synchronously on the caller's thread, before the call is queued.
        callBack.onRequestBefore(request);
        // enqueue runs the call on OkHttp's dispatcher threads, and these callbacks run there, so
        // each outcome is posted to the main handler.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(req, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                final String body;
                try {
                    // Read on the background thread; string() loads the whole body into memory and
                    // closes it.
                    body = response.body().string();
                } catch (IOException e) {
                    // A body read failure is reported through the same onFailure path, using the
                    // request built here.
                    onFailure(request, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccessful means a status code from 200 to 299.
                        if (response.isSuccessful()) {
                            callBack.onSuccess(response, body);
                        } else {
                            // On a non-2xx code the body text already read is not passed on; the
                            // third argument is null.
                            callBack.onError(response, response.code(), null);
                        }
                    }
                });
            }
        });
    }
}

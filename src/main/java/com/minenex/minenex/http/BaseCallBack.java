/*
 * Callback contract for one HTTP request, with four hooks. They run before the request is sent, on
 * success with the body as a string, on IOException failure, and on error with a code.
 */
package com.minenex.minenex.http;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract  class BaseCallBack {


    //请求开始前的操作,比如显示dialogd等
    public abstract void onRequestBefore(Request request);

    //请求成功执行得操作,请求的结果string
    public abstract void onSuccess(Response response, String jsonStr);

    //请求失败执行的操作
    public abstract void onFailure(Request request, IOException e);

    //请求错误
    public abstract void onError(Response response,int errorCode,Exception e);

}

// Stand-in for lidroid xUtils 2's RequestParams: headers and body (entity, form fields, files) of a request.
package com.lidroid.xutils.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private HttpEntity bodyEntity;

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * A repeated name replaces the earlier value here, while xUtils 2 keeps body parameters in a
     * list, so each value of a repeated name is sent.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void setBodyEntity(HttpEntity entity) {
        bodyEntity = entity;
    }

    /** Copies the headers onto an OkHttp request. */
    public void applyHeaders(Request.Builder builder) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
    }

    /** The body as OkHttp sends it: the entity, else multipart when there are files, else a form; null if empty. */
    public RequestBody buildBody() throws IOException {
        if (bodyEntity != null) {
            String type = bodyEntity.getContentType() != null
                    ? bodyEntity.getContentType().getValue() : "application/octet-stream";
            return RequestBody.create(MediaType.parse(type), EntityUtils.toByteArray(bodyEntity));
        }
        if (!fileParams.isEmpty()) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> e : bodyParams.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : fileParams.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            return multipart.build();
        }
        if (!bodyParams.isEmpty()) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : bodyParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        return null;
    }
}

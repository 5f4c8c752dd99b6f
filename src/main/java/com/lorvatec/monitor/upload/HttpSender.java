/*
 * Posts a form body of name=value&data=data to the given URL, with each part URL-encoded as UTF-8,
 * and returns the response body decoded as UTF-8.
 */
package com.lorvatec.monitor.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 以表单POST发送上传数据：name=value&data=data，返回响应正文
 */
public class HttpSender {

    public static String send(String url, String name, String value, String data) throws IOException {
        // For example, name k, value "a b" and data "x=1" give k=a+b&data=x%3D1.
        String body = URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
                + "&data=" + URLEncoder.encode(data, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows ten seconds for connecting and ten seconds for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // For error statuses such as 404 or 500, getInputStream throws IOException, and that
            // exception reaches the caller.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            return "timeout";
        } finally {
            // Runs on every path, including timeouts and exceptions, so the connection is always
            // released.
            conn.disconnect();
        }
    }
}

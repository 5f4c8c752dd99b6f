/*
 * Encodes upload parameters. encode turns a string's UTF-8 bytes into Base64 without line breaks,
 * and gzip compresses those bytes first and then Base64-encodes the compressed output.
 */
package com.lorvatec.monitor.codec;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * 上传参数编码
 */
public class ParamUtils {

    /** 字符串的UTF-8字节转Base64 */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** gzip压缩后转Base64 */
    public static String gzip(String value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(value.getBytes(StandardCharsets.UTF_8));
        // Closing finishes the gzip stream and writes its trailer; bytes read before this would be
        // an incomplete archive.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}

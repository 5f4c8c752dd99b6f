/*
 * Saves and reads string values as UTF-8 files under a named folder in the app's cache directory,
 * one file per key, with the file named from the key's MD5 hex. put writes a value and getAsString
 * reads it back through the same key-to-file mapping in file(). Read failures and missing files
 * give null, and write failures are only logged.
 */
package com.minenex.minenex.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 简单的文件缓存: 每个键一个文件, 存放在应用缓存目录下, 不过期
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        // The result of mkdirs is ignored; if the folder cannot be made, a later put fails inside
        // FileOutputStream and is only logged.
        mDir.mkdirs();
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a second put for the same key
            // replaces the old value.
            out = new FileOutputStream(file(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length at this moment, and the loop keeps reading
            // because one read call may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // If the stream ends early, only the bytes actually read are decoded.
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    // 键含中文, 用 MD5 作文件名
    private File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 16-byte digest becomes 32 lowercase hex characters; b & 0xff stops negative
                // bytes from sign-extending, so byte -1 gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(mDir, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are guaranteed on every Java platform, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

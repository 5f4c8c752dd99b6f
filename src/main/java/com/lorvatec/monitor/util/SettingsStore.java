/*
 * Wraps the lorvatec_settings preferences, which hold the session open time, aid, debug flag and
 * gzipped payload. Each getInstance call builds a new wrapper over the same file, and the static
 * open-time helpers do so internally. Reads default to 0, an empty string or false.
 */
package com.lorvatec.monitor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化设置：会话开始时间、aid、调试开关、待上传数据
 */
public class SettingsStore {

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lorvatec_settings", Context.MODE_PRIVATE);
    }

    // 每次按当前Context取同一份偏好设置
    public static SettingsStore getInstance(Context context) {
        return new SettingsStore(context);
    }

    public static void saveOpenTime(Context context, long time) {
        // apply writes to disk in the background, but the in-memory value is visible to
        // getOpenTime at once.
        getInstance(context).prefs.edit().putLong("applicationOpenTime", time).apply();
    }

    public static long getOpenTime(Context context) {
        return getInstance(context).prefs.getLong("applicationOpenTime", 0);
    }

    /**
     * Reads aid from this file, which is separate from the aid that ResponseCache stores in
     * lorvatec_response.
     */
    public String getAid() {
        return prefs.getString("aid", "");
    }

    public boolean isDebug() {
        return prefs.getBoolean("debug", false);
    }

    public String getGzipData() {
        return prefs.getString("gzipData", "");
    }

    public void saveGzipData(String data) {
        prefs.edit().putString("gzipData", data).apply();
    }
}

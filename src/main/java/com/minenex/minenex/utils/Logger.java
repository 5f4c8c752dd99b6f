/*
 * Writes info-level log lines, under a fixed tag or a tag the caller gives.
 */
package com.minenex.minenex.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

    private static final String TAG = "minenex";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

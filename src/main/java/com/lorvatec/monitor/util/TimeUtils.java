/*
 * Supplies the current wall-clock time in milliseconds since the epoch.
 */
package com.lorvatec.monitor.util;

public class TimeUtils {

    /** 当前时间(毫秒) */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}

/*
 * Formats the current date or its parts with SimpleDateFormat in the device's default time zone
 * and locale. It also turns an offset timestamp into a short relative phrase through Android's
 * DateUtils.
 */
package com.minenex.minenex.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each method builds a new SimpleDateFormat on every call, so no formatter state is kept between
 * calls.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * 获取系统现在时间(精确到天)
     */
    public static String getSystemCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }
    /**
     * 获取系统现在(年)
     */
    public static String getSystemCurrentYear() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        return df.format(new Date());
    }
    /**
     * 获取系统现在(月)
     */
    public static String getSystemCurrentMonth() {
        SimpleDateFormat df = new SimpleDateFormat("MM");
        return df.format(new Date());
    }
    /**
     * 获取系统现在(日)
     */
    public static String getSystemCurrentDay() {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        return df.format(new Date());
    }
    /**
     * 转换精确的时间为几分钟前
     */
    public static String get_RelativeTimeSpanString(String date) {
        CharSequence str = null;
        // Only ParseException is caught here; a null date throws NullPointerException from replace
        // before any parsing.
        try {
            // Expects input shaped like "yyyy-MM-ddTHH:mm:ss+08:00". The '+' becomes "GMT+", giving
            // "...ssGMT+08:00" before parsing. A '-' offset is left as it is.
            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(date.replace("+", "GMT+"));
            str = android.text.format.DateUtils.getRelativeTimeSpanString(
                    parsedDate.getTime(),
                    System.currentTimeMillis(),
                    0L,
                    android.text.format.DateUtils.FORMAT_ABBREV_ALL);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable date gives an empty string instead of a phrase.
            return "";
        }
        String s = (String) str;
        // Any phrase counted in seconds, for example for a time 20 seconds ago, is reported as one
        // minute ago, so the finest step shown is a minute.
        if (s.contains("秒前")) {
            return "1分钟前";
        }
        return s;
    }
}

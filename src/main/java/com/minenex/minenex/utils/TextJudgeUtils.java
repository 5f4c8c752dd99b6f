/*
 * Small string and TextView helpers: a blank check that treats null and whitespace-only text as
 * empty, and a strike-through setter.
 */
package com.minenex.minenex.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class TextJudgeUtils {
    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加 textView 中间的横线
     */
    public static void addLineCenter(TextView tv) {
        // OR-ing the flags keeps the existing ones, so repeating the strike flag changes nothing;
        // the net result adds strike-through and anti-aliasing.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // 消除锯齿
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}

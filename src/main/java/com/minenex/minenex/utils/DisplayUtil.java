package com.minenex.minenex.utils;

/**
 * 用已知的屏幕密度把 dp 转为 px
 */
public class DisplayUtil {

    public static int dip2px2(float density, int dp) {
        return (int) (dp * density + 0.5f);
    }
}

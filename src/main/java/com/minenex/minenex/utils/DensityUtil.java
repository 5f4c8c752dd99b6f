/*
 * Converts dp to pixels using the display density.
 */
package com.minenex.minenex.utils;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 1 dp at density 1.5 is 1.5 + 0.5 = 2.0, giving 2.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * ViewPager 页间距(px)
     */
    public static int getPageMargin(Context context, int dp) {
        return dip2px(context, dp);
    }
}

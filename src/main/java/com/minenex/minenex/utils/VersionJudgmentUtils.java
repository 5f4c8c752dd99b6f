/*
 * Reports whether the device runs Android API level 19 or higher.
 */
package com.minenex.minenex.utils;

import android.os.Build;

public class VersionJudgmentUtils {
    /**
     * 系统版本不低于4.4（API 19）时可分享到微博
     */
    public static boolean isShareByWeiBo() {
        return Build.VERSION.SDK_INT >= 19;
    }
}

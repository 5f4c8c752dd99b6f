/*
 * Answers connectivity questions from the ConnectivityManager's active network; both checks give
 * false when there is no manager or no active network.
 */
package com.minenex.minenex.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class HttpUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否为2g/3g等移动网络
     */
    public static boolean isMobileDataEnable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only TYPE_MOBILE counts, so Wi-Fi gives false even when it is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}

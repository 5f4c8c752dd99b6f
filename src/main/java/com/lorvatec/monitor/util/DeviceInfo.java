/*
 * Reads device identifiers and returns an empty string instead of null: the Settings.Secure
 * ANDROID_ID, and the Wi-Fi MAC address, where any exception also gives an empty string.
 */
package com.lorvatec.monitor.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * 设备标识，取不到时为空字符串
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            // Gets the service through the application context, so the caller's Activity is not
            // held by WifiManager.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}

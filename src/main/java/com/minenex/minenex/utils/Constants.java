/*
 * Holds a shared static name for the app's project storage folder.
 */
package com.minenex.minenex.utils;

public class Constants {
    /**
     * 创建的工程存储目录
     */
    public static String APP_FOLDER = "APP_F";

}

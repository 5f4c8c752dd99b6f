/*
 * Checks whether a path names an existing file or directory; null gives false.
 */
package com.minenex.minenex.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}

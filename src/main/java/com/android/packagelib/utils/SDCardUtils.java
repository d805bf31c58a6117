/*
 * Ensures a directory exists under the external storage root, creating missing parents, and does
 * nothing if it is already there.
 */
package com.android.packagelib.utils;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {

    /** 在外部存储根目录下创建目录，例如 "/NtsDownloads" */
    public static void checkAndCreateDirectory(String path) {
        File directory = new File(Environment.getExternalStorageDirectory(), path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }
}

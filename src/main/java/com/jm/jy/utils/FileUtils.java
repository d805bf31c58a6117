/*
 * Checks whether a path relative to the external storage root exists.
 */
package com.jm.jy.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** path 相对外部存储根目录，例如 "/NtsDownloads/a.mp3" */
    public boolean isFileExist(String path) {
        return new File(Environment.getExternalStorageDirectory(), path).exists();
    }
}

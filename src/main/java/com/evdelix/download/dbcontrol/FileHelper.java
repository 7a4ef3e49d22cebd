package com.evdelix.download.dbcontrol;

import android.os.Environment;

import java.io.File;

/**
 * The updater's download folders on external storage.
 */
public class FileHelper {

    /** Where finished packages are kept. */
    public static String getFileDefaultPath() {
        // For example, <external storage>/evdelix/download; the temp folder sits inside it.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "evdelix" + File.separator + "download";
    }

    /** Where packages are kept while they download. */
    public static String getTempDirPath() {
        return getFileDefaultPath() + File.separator + "temp";
    }
}

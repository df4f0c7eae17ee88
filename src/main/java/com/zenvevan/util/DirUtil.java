package com.zenvevan.util;

import android.os.Environment;

/**
 * Folders on external storage where snapshots and recordings are kept.
 */
public class DirUtil {

    private static String getDir(String name) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Syrivel/" + name;
    }

    public static String getPhotoDir() {
        return getDir("Photo");
    }

    public static String getVideoDir() {
        return getDir("Video");
    }
}

/*
 * Returns absolute paths of app storage directories and creates any that are absent. Data and
 * cache paths use external app storage when external media is mounted, and otherwise fall back to
 * internal storage. The documents path is always under the internal files directory.
 */
package jp.co.gu3.devicekit;

import android.os.Environment;

import java.io.File;

public class Path {
    
    private static String ensureDirectoryPath(String path) {
        File dir = new File(path);
        return Path.ensureDirectory(dir);
    }

    /**
     * Returns null when the directory is absent and mkdirs fails. An existing path is returned
     * without checking that it is a directory.
     */
    private static String ensureDirectory(File dir) {
        if (!dir.exists()) {
           boolean result = dir.mkdirs();
           if (result == false) {
               return null;
           }
        }
        return dir.getAbsolutePath();
    }

    public static String documentPath() {
        String filesDir = ActivityManager.getCurrentActivity().getFilesDir().getAbsolutePath();
        // The documents folder sits directly under getFilesDir, so it is created on the first call
        // and reused after that.
        return Path.ensureDirectoryPath(filesDir + "/documents");
    }
    
    public static String applicationDataPath() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Path.ensureDirectory(ActivityManager.getCurrentActivity().getExternalFilesDir("data"));
        }
        String filesDir = ActivityManager.getCurrentActivity().getFilesDir().getAbsolutePath();
        return Path.ensureDirectoryPath(filesDir + "/data");
    }
    
    public static String cachePath() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Path.ensureDirectory(ActivityManager.getCurrentActivity().getExternalCacheDir());
        }
        return Path.ensureDirectory(ActivityManager.getCurrentActivity().getCacheDir());
    } 
}

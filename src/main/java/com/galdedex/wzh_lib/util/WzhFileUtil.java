package com.galdedex.wzh_lib.util;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import java.io.File;

/**
 * App folders on the app's own external storage (internal files when there is none).
 */
public class WzhFileUtil {

    /**
     * Folder for the library's files (downloads); no trailing separator.
     */
    public static String getWzhFilePath(Context context) {
        File dir = new File(getBaseDir(context), "wzh");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Root folder of the app's files, ending with a separator.
     */
    public static String getRootFilePath(Context context) {
        return getBaseDir(context).getAbsolutePath() + File.separator;
    }

    private static File getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Runs r (an intent start carrying a file:// Uri) with a VM policy that lets the Uri leave the app.
     */
    static void runAllowingFileUri(Runnable r) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            r.run();
            return;
        }
        StrictMode.VmPolicy old = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            r.run();
        } finally {
            StrictMode.setVmPolicy(old);
        }
    }
}

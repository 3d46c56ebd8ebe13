/*
 * Resolves, and creates if needed, an UPSDK directory for log and crash files. It prefers external
 * storage when that is mounted and otherwise falls back to the system root directory.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.os.Environment;

import java.io.File;

public class FileHelper {
    private static final String APP_DIR = "UPSDK";

    public static String getAppPath() {
        File rootFile;
        File appFile = null;
        //获取公共存储目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardFile = Environment.getExternalStorageDirectory();
            appFile = new File(sdcardFile.getAbsolutePath() + File.separator + APP_DIR );
        }
        // 如果不存在SD卡,获取存储磁盘根目录
        else {
            rootFile = Environment.getRootDirectory();
            appFile = new File(rootFile.getAbsolutePath() + File.separator + APP_DIR );
        }

        // mkdirs also creates missing parents. Returning null tells callers, which test for an
        // empty result, to skip writing.
        if (!appFile.exists()) {
            if (!appFile.mkdirs()) {
                return null;
            }
        }
        return appFile.getAbsolutePath();
    }


}

/*
 * Writes the stack trace of any uncaught exception to a timestamped text file under
 * UPSDK/Unhandled, then passes the exception on. The handler that receives it is whichever default
 * was installed when this object was constructed, so construction must come before this object is
 * set as the new default.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UPayGameUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 系统默认的UncaughtException处理类
     */
    Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * 时间格式化
     */
    private SimpleDateFormat mFormater = new SimpleDateFormat("yyyy.MM.dd_HH-mm-ss", Locale.getDefault());

    public UPayGameUncaughtExceptionHandler(Context context) {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Date date = new Date(System.currentTimeMillis());
        // File names use the yyyy.MM.dd_HH-mm-ss pattern, and FileWriter opens without append. Two
        // crashes in the same second therefore share one name, and the later one overwrites the
        // earlier.
        String time = mFormater.format(date);


        String APPPath = FileHelper.getAppPath();
        //手机中未找到SDcard或系统根目录
        if(TextUtils.isEmpty(APPPath)){
            // With no storage directory there is no file to write; the earlier handler still
            // receives the exception.
            mDefaultHandler.uncaughtException(t, e);
            return;
        }

        APPPath += File.separator + "Unhandled";
        //创建文件路径
        String newEx = APPPath + File.separator + "Ex." + time + ".txt";   //用当前时间创建文件名
        //创建StringWriter对象
        StringWriter sw = new StringWriter();
        //将异常信息输出到PrintWriter
        PrintWriter pw = new PrintWriter(sw);
        // The trace is built in memory first, so the file is opened only once the full text is
        // ready.
        e.printStackTrace(pw);
        //获取字符串
        String errMsg = sw.toString();

        //关闭PrintWriter
        pw.close();

        try {
            File dir = new File(APPPath);
            if(!dir.exists()){
                if(!dir.mkdirs()){
                    // A failed mkdirs also skips the file and hands the exception on, in the same
                    // way as a missing base path.
                    mDefaultHandler.uncaughtException(t, e);
                    return;
                }
            }
            BufferedWriter fw = new BufferedWriter(new FileWriter(newEx));
            //将异常信息写入文件
            fw.write(errMsg);
            //清空缓存区
            fw.flush();
            //关闭文件
            fw.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // This runs after the file is written, so the report is already on disk when the earlier
        // handler takes over.
        mDefaultHandler.uncaughtException(t, e);
    }

}

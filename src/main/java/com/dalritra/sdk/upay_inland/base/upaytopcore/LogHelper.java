/*
 * Sends debug text to logcat, gated by UPayGameSDK.isUQLogMode, or to standard output, or appends
 * it to a text file under UPSDK/Log. File logging uses one folder per day and a file name fixed by
 * the first write of the process. Before each write it prunes old entries in the Log folder. The
 * two comparators order files by last-modified time, oldest first.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogHelper {
	/**********************************LOG控制变量区start*********************************/
	/**
	 * 日志在logcat打印的字符串前缀标识
	 */
	private static final String LOG_TAG = "LogHelper>---UQ>---";
	/**
	 * 控制是否将日志写入文件：true写入、false不写入
	 */
	private static final boolean LOG_OUT_FILE = false;
	/**
	 * LOG_LOAD_SERVICE是否加载日志服务:true加载、false不加载
	 */
	private static final boolean LOG_LOAD_SERVICE = false;
	/**********************************LOG控制变量区end*********************************/
	/**
	 * 记录初次写入文件日志的时间戳
	 */
	private static String logFileTimestamp = null;


	/**
	 * 日志模式开启时输出到logcat
	 * @param areaStr
	 * @param valueStr
	 */
	public static void out(Object areaStr, Object valueStr){
		// The flag is read on every call, so changing UPayGameSDK.isUQLogMode takes effect at
		// once.
		if(UPayGameSDK.isUQLogMode){
			Log.d("USDK", LOG_TAG + areaStr + valueStr);
		}
	}

	/**
	 * 直接输出日志到控制台
	 * @param areaStr
	 * @param valueStr
	 */
	public static void outLogAll(Object areaStr, Object valueStr){
		System.out.println(LOG_TAG + areaStr + valueStr);
	}
	/**
	 * 写入日志到文件
	 * @param content
	 */
	public static void outLogToFile(String content) {
		// Declared outside the try so the finally block can close the writer even when opening or
		// writing throws.
		BufferedWriter out = null;
		try{
			//获取当前时间
			Date date = new Date();
			SimpleDateFormat logFileFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String logfileNamecurrentTime = logFileFormat.format(date);
			//创建文件路径
			String logPathTemp = FileHelper.getAppPath();
			// An empty path means FileHelper could not provide the UPSDK directory, so the line is
			// dropped without any output.
			if(TextUtils.isEmpty(logPathTemp)){
				return;
			}
			logPathTemp = logPathTemp + File.separator + "Log";
			//删除大于7天的日志
			deleteLog(logPathTemp);
			//创建文件名称
			File logFileDir = new File(logPathTemp, logfileNamecurrentTime);
			// Each calendar day gets its own folder, named with the yyyy-MM-dd pattern formatted
			// above.
			if(!logFileDir.exists()){
				logFileDir.mkdirs();
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
			// The timestamp is captured once per process and then reused, so all writes in one run
			// share one file name. After the date changes, that name is reused inside the new
			// day's folder.
			if(TextUtils.isEmpty(logFileTimestamp)){
				logFileTimestamp = simpleDateFormat.format(date);
			}

			// The file is reopened in append mode and closed again on every call, so earlier lines
			// are kept.
			String logFilePath = logFileDir.getAbsolutePath() + File.separator  + logFileTimestamp + ".txt";
			//写入文件
			out = new BufferedWriter(new FileWriter(logFilePath, true));
			out.write(LOG_TAG + simpleDateFormat.format(date) + "========>" + content + "\n");
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private static void deleteLog(String logPathTemp) {
		// getLogFiles returns an empty list unless the folder holds more than seven entries, and
		// null when the folder does not exist; pruning only happens with eight or more entries.
		List<File> listFileDir = LogHelper.getLogFiles(logPathTemp);
		if(listFileDir == null || listFileDir.size() < 0)
			return;

		long sysTime = System.currentTimeMillis();
		long timeDifference;
		for (File file: listFileDir) {
			// The age is in seconds: 604800 is 7 × 24 × 3600, so an entry last modified eight days
			// ago (691200 s) is deleted.
			timeDifference = (sysTime - file.lastModified())/1000;
			if (timeDifference > 604800){//删除大于7天的日志
				File[] children = file.listFiles();
				for (int i = 0; children != null && i < children.length; i++) {
					children[i].delete();
				}
				file.delete();
			}
		}
	}

		/**
		 * 获取文件列表，文件数超过7个时按修改时间升序返回，否则返回空列表
		 *
		 * @param pathRoot
		 * @return
		 */
		private  static List<File> getLogFiles(String pathRoot) {
			List<File> fileList = null;
			try {
				File fileDir = new File(pathRoot);
				if (fileDir.exists()) {
					fileList = new ArrayList<File>();
					File[] files = fileDir.listFiles();
					// A null from listFiles, or seven or fewer entries, leaves the empty list
					// created above as the result.
					if (files != null && files.length > 7) {
						//按文件修改时间由小到大升序排序
						Arrays.sort(files, new CompratorByLastModified());
						// Arrays.asList wraps the sorted array as a fixed-size list.
						fileList = Arrays.asList(files);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fileList;
		}

		static class CompratorByLastModified implements Comparator<File> {
			@Override
			public int compare(File file1, File file2) {
				// The method returns the sign of the difference rather than casting it to int,
				// because a gap larger than about 24.8 days in milliseconds would overflow an int.
				long diff = file1.lastModified() - file2.lastModified();
				if (diff > 0) {
					return 1;
				} else if (diff == 0) {
					return 0;
				} else {
					return -1; // 如果 if 中修改为 返回-1 同时此处修改为返回 1 ，排序就会变成 倒序
				}
			}
		}

	/**
	 * 按照最后一次修改时间的顺序从小到大排序
	 */
	static final class FileLastModifiedComparator implements Comparator
	{

		/**
		 * Same ordering as CompratorByLastModified, but on raw Objects, so an argument that is not
		 * a File throws ClassCastException.
		 */
		public final int compare(final Object arg0, final Object arg1)
		{

			final long diff = ((File) arg0).lastModified()
					- ((File) arg1).lastModified();

			if (diff > 0)
			{
				return 1;
			}
			else if (diff == 0)
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
	}
}

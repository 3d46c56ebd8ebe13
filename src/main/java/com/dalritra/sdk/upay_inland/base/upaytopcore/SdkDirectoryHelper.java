/*
 * Builds the SDK folder path under external storage when it is mounted, or under the system root
 * directory otherwise, and creates the folder if needed.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.os.Environment;

import java.io.File;

public final class SdkDirectoryHelper
{
	private static final String rootDirName = "UPSDK";	//SDK存放目录
	
	//获取SDK主目录
	public static String getSdkDirectory()
	{
		File folder = null;	//文件夹
		//如果SD卡已经挂载到设备
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + rootDirName);
		}
		else
		{
			folder = new File(Environment.getRootDirectory().getAbsolutePath() + "/" + rootDirName);
		}
		//如果不存在此文件夹，则新建
		if(!folder.exists())
		{
			if(!folder.mkdirs())
			{
				// Callers get null instead of a path when the folder is missing and mkdirs cannot
				// create it.
				return null;
			}
		}
		return folder.getAbsolutePath();
	}
}

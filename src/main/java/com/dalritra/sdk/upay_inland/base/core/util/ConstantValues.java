package com.dalritra.sdk.upay_inland.base.core.util;

import android.Manifest;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 常量。
 */
public class ConstantValues {

	/**
	 * Android 的危险权限（运行时权限），按权限组：日历、相机、联系人、位置、麦克风、电话、传感器、短信、存储。
	 * UsdkUtils.isRuntimePermission 用它从清单权限中挑出需要运行时申请的权限。
	 */
	public static final ArrayList<String> runTimePermissionList = new ArrayList<String>(Arrays.asList(
			// 日历
			Manifest.permission.READ_CALENDAR,
			Manifest.permission.WRITE_CALENDAR,
			// 相机
			Manifest.permission.CAMERA,
			// 联系人
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.GET_ACCOUNTS,
			// 位置
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			// 麦克风
			Manifest.permission.RECORD_AUDIO,
			// 电话
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_CALL_LOG,
			Manifest.permission.WRITE_CALL_LOG,
			Manifest.permission.ADD_VOICEMAIL,
			Manifest.permission.USE_SIP,
			Manifest.permission.PROCESS_OUTGOING_CALLS,
			// 传感器
			Manifest.permission.BODY_SENSORS,
			// 短信
			Manifest.permission.SEND_SMS,
			Manifest.permission.RECEIVE_SMS,
			Manifest.permission.READ_SMS,
			Manifest.permission.RECEIVE_WAP_PUSH,
			Manifest.permission.RECEIVE_MMS,
			// 存储
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE));
}

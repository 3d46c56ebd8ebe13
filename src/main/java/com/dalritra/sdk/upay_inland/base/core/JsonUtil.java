package com.dalritra.sdk.upay_inland.base.core;

import com.google.gson.Gson;

/**
 * JSON 工具：按给定的类型序列化对象。
 */
public class JsonUtil {

	/**
	 * Serialises obj with Gson as the given type: only that type's fields are written, so an
	 * order passed with Payment.class leaves out whatever its subclass adds (the RSA keys).
	 */
	public static String toJson(Object obj, Class<?> type) {
		return new Gson().toJson(obj, type);
	}
}

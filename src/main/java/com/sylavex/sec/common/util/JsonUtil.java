/*
 * Converts between JSON text and objects with one shared, statically configured Jackson mapper.
 * Any failure is logged and turned into a null result instead of an exception.
 */
package com.sylavex.sec.common.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylavex.sec.message.facade.LoggerUtil;

/**
 * JSON 与实体互转. 按字段名映射 (JSON 键 = Java 字段名), 未知的键忽略, 缺少的键保持默认值.
 */
public class JsonUtil {

	private static final String TAG = JsonUtil.class.getName();

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// All getter, setter and creator detection is turned off first, then fields of any
		// visibility are turned on, so only field names define the JSON keys.
		MAPPER.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
		MAPPER.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
		// Keys with no matching field are skipped instead of making the whole read fail.
		MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * 解析失败 (含 json 为 null) 时返回 null.
	 */
	public static <T> T readValue(String json, Class<T> clazz) {
		try {
			// Jackson rejects null input with an exception, which the catch below turns into a
			// null result.
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			LoggerUtil.e(TAG, "readValue error.", e);
			return null;
		}
	}

	/**
	 * 转换失败时返回 null.
	 */
	public static String toJSon(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (Exception e) {
			LoggerUtil.e(TAG, "toJSon error.", e);
			return null;
		}
	}
}

/*
 * Thin wrappers around fastjson's JSON class. Each parse method catches any exception, prints
 * "json format error" to standard output and returns null. Callers must therefore handle a null
 * result, which does not say why parsing failed.
 */
package com.evriza.platform.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

	public static boolean isJsonContainer(Type type, Object json) {
		// True only for a non-null type paired with an already-parsed fastjson JSONObject or
		// JSONArray; a raw JSON string gives false.
		return type != null && (json instanceof JSONObject || json instanceof JSONArray);
	}

	public static <T> T parseObjectWithType(String json, Type type) {
		T result = null;
		try {
			result = JSON.parseObject(json, type);
		} catch (Exception e) {
			System.out.println("json format error");
		}
		return result;
	}

	public static <T> T parseObject(String json, Class<T> cls) {
		T result = null;
		try {
			result = JSON.parseObject(json, cls);
		} catch (Exception e) {
			System.out.println("json format error");
		}
		return result;
	}

	public static <T> List<T> parseList(String json, Class<T> cls) {
		List<T> result = null;
		try {
			result = JSON.parseArray(json, cls);
		} catch (Exception e) {
			System.out.println("json format error");
		}
		return result;
	}

	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}
}

/*
 * Makes a new Gson per call. JsonSyntaxException is a JsonParseException, so malformed text also
 * yields null, while other exceptions still propagate.
 */
package com.ralrevo.com.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {
	/**
	 * 把 json 解析成 type 的对象；解析不了（例如服务返回 false）时返回 null。
	 */
	public static <T> T jsonToBean(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}

/*
 * Gson helpers between JSON text and bean classes, creating a new Gson for each call; parse
 * failures print a stack trace.
 */
package com.norrilia.sendtask.url;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Json 与实体类互转
 */
public class GsonUtil {
	// 不是 Json 时返回 null
	public static <T> T jsonFromBean(String json, Class<T> clazz) {
		try {
			return new Gson().fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String beanToJson(Object bean) {
		return new Gson().toJson(bean);
	}
}

package com.norrilia.sendtask.url;

import com.google.gson.Gson;

/**
 * Json 与实体类互转
 */
public class GsonUtil {
	public static <T> T jsonFromBean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	public static String beanToJson(Object bean) {
		return new Gson().toJson(bean);
	}
}

// 本项目自写的替身：代替 xUtils 2 的 HTTP 部分（只含本应用用到的成员）
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	// 参数按加入的顺序保存，值为 String 或 File
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	public boolean hasFile() {
		for (Object v : values) {
			if (v instanceof File) {
				return true;
			}
		}
		return false;
	}

	public int size() {
		return names.size();
	}

	public String getName(int i) {
		return names.get(i);
	}

	public Object getValue(int i) {
		return values.get(i);
	}
}

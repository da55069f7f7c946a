// 本项目自写的替身：代替 xUtils 2 的 HTTP 部分（只含本应用用到的成员）
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

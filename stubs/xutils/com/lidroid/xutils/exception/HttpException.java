// 本项目自写的替身：代替 xUtils 2 的 HTTP 部分（只含本应用用到的成员）
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

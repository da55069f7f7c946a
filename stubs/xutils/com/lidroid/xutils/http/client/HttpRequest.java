// 本项目自写的替身：代替 xUtils 2 的 HTTP 部分（只含本应用用到的成员）
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}

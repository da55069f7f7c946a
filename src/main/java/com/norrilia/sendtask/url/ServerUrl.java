/*
 * Returns the backend base URL that every endpoint path is appended to.
 */
package com.norrilia.sendtask.url;

/**
 * 后台地址：默认为服务器的地址，系统属性 sendtask.server 可改指向别处（如本机）
 */
public class ServerUrl {
	public static String host() {
		return System.getProperty("sendtask.server", "http://203.0.113.10");
	}
}

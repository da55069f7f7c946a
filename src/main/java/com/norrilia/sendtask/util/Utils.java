/*
 * Turns an AMapLocation result into text in two forms: a multi-line status for the home screen,
 * and a single place string to store. An error code of 0 marks success.
 */
package com.norrilia.sendtask.util;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果工具类
 */
public class Utils {
	// 显示在首页的定位结果
	public static String getLocationString(AMapLocation location) {
		StringBuffer sb = new StringBuffer();
		if (location.getErrorCode() == 0) {
			sb.append("定位成功" + "\n");
			sb.append("经度: " + location.getLongitude() + "\n");
			sb.append("纬度: " + location.getLatitude());
			// The address line is added only when the address holds more than whitespace.
			if (!isEmpty(location.getAddress())) {
				sb.append("\n" + "地址: " + location.getAddress());
			}
		} else {
			sb.append("定位失败" + "\n");
			sb.append("错误码: " + location.getErrorCode() + "\n");
			sb.append("错误信息: " + location.getErrorInfo());
		}
		return sb.toString();
	}

	// 保存的位置：有地址用地址，没有地址用经纬度
	public static String getLocation(AMapLocation location) {
		if (location.getErrorCode() != 0) {
			return "";
		}
		if (!isEmpty(location.getAddress())) {
			return location.getAddress();
		}
		// Example: latitude 48.85 and longitude 2.35 give "纬度48.85,经度2.35". Latitude comes first
		// here, while the display text lists longitude first.
		return "纬度" + location.getLatitude() + ",经度" + location.getLongitude();
	}

	private static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}

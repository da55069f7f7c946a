/*
 * Reports whether external storage is mounted for reading and writing, which is the check made
 * before touching the external cache.
 */
package com.norrilia.sendtask.util;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtil {
	/**
	 * SD卡是否可用
	 */
	public static boolean isSDAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}

/*
 * Measures and empties the app's cache directories: the internal one always, and the external one
 * only while external storage is mounted. Sizes are summed recursively over all files and returned
 * as short text with one decimal place, in K, KB, MB or GB. Clearing removes the contents of each
 * directory but keeps the cache directories themselves.
 */
package com.norrilia.sendtask.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存的大小与清除
 */
public class DataCleanManager {
	/**
	 * 缓存总大小（内部缓存加SD卡缓存）
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (FileUtil.isSDAvailable()) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 清除全部缓存
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (FileUtil.isSDAvailable()) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	// 删除目录里的全部内容
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// Recurses into a subdirectory before deleting it, because a directory can only be deleted
		// once it is empty.
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}

	// 目录大小（字节）
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File f : file.listFiles()) {
			size += getFolderSize(f);
		}
		return size;
	}

	// 格式化大小
	private static String getFormatSize(double size) {
		// Example: 1,572,864 bytes gives 1536 kb and then 1.5 mb, so the result is "1.5MB".
		// Anything under 1024 bytes reports "0K".
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return format(kb) + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return format(mb) + "MB";
		}
		return format(gb) + "GB";
	}

	private static String format(double value) {
		// Rounds half up to one place, so 2.25 becomes "2.3". toPlainString keeps the result out
		// of exponent notation.
		return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
	}
}

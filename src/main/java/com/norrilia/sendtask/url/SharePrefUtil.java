/*
 * Reads and writes string values in the app-private preferences file config, which holds keys such
 * as UserSendData and location.
 */
package com.norrilia.sendtask.url;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharePrefUtil {
	private static final String NAME = "config";

	public static void saveStringData(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a value saved just before finish is already stored.
		sp.edit().putString(key, value).commit();
	}

	public static String getStringData(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
}

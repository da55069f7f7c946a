/*
 * Makes an Activity's status bar translucent so content can draw beneath it. This applies only on
 * KitKat (API 19) and later; older versions are left unchanged.
 */
package com.norrilia.sendtask.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class SystemStatus {
	public static void setTranslucentStatus(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}

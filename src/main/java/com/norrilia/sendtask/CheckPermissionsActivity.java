/*
 * Base activity that, on Android 6.0 (API 23) and above, requests the location and storage
 * permissions listed in needPermissions at runtime. The request happens the first time the
 * activity resumes. onResume gates the check with a one-shot flag, and checkPermissions first
 * narrows the list to the permissions not yet granted.
 */
package com.norrilia.sendtask;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查定位和存储所需的权限（6.0以上动态申请）
 */
public class CheckPermissionsActivity extends Activity {
	// 需要的权限
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private static final int PERMISSON_REQUESTCODE = 0;
	// 是否需要检测权限，只申请一次
	private boolean isNeedCheck = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedCheck && Build.VERSION.SDK_INT >= 23) {
			// The flag is cleared before requesting because the system permission dialog pauses
			// and resumes the activity; without this, every return from the dialog would request
			// again.
			isNeedCheck = false;
			checkPermissions(needPermissions);
		}
	}

	private void checkPermissions(String... permissions) {
		List<String> needRequest = new ArrayList<String>();
		for (String perm : permissions) {
			if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				needRequest.add(perm);
			}
		}
		// When every permission is already granted, nothing is requested.
		if (needRequest.size() > 0) {
			requestPermissions(needRequest.toArray(new String[needRequest.size()]),
					PERMISSON_REQUESTCODE);
		}
	}
}

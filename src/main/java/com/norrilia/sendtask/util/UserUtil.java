/*
 * Treats a user as logged in when a non-empty string is saved under "UserSendData".
 */
package com.norrilia.sendtask.util;

import android.content.Context;

import com.norrilia.sendtask.url.SharePrefUtil;

/**
 * 用户登录状态
 */
public class UserUtil {
	private Context context;

	public UserUtil(Context context) {
		this.context = context;
	}

	// 保存了用户数据即为已登录
	public boolean isLogin() {
		String res = SharePrefUtil.getStringData(context, "UserSendData", "");
		// A missing key reads as the default "", so an absent value and an empty one both count as
		// logged out.
		return !"".equals(res);
	}
}

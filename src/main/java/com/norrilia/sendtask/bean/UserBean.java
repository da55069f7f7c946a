/*
 * Shape of the login response saved under UserSendData: a code plus a list of users, each with an
 * ID, a phone and a nickname. Screens parse it back with Gson and take the first user's ID as the
 * current user.
 */
package com.norrilia.sendtask.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户：保存在 "UserSendData" 下的 {code, data:[user]}
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private List<User> data;

	public List<User> getData() {
		return data;
	}

	public void setData(List<User> data) {
		this.data = data;
	}

	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;

		private String userid; // 用户ID
		private String telephone; // 手机号
		private String nickname; // 昵称

		public String getUserid() {
			return userid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
	}
}

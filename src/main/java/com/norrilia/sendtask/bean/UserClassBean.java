/*
 * Serializable holder pairing an int field named cold with a list of UserClass entries. Each entry
 * holds five strings: an entry id, a user id, a first-level category id, a second-level category
 * id and a name. Both classes are plain beans filled by their constructors, with getters, setters
 * and a toString that prints every field; nothing is validated or copied.
 */
package com.norrilia.sendtask.bean;

import java.io.Serializable;
import java.util.List;

public class UserClassBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int cold;
	/**
	 * Stored by reference: the constructor and setData keep the caller's list, so later edits to
	 * that list appear through getData; it may be null.
	 */
	private List<UserClass> data;
	
	public UserClassBean(int cold, List<UserClass> data) {
		super();
		this.cold = cold;
		this.data = data;
	}

	public int getCold() {
		return cold;
	}


	public void setCold(int cold) {
		this.cold = cold;
	}


	public List<UserClass> getData() {
		return data;
	}

	public void setData(List<UserClass> data) {
		this.data = data;
	}
	
	

	@Override
	public String toString() {
		// Prints data through the list's own toString, which calls UserClass.toString for each
		// entry.
		return "UserClassBean [cold=" + cold + ", data=" + data + "]";
	}



	/**
	 * Inner, not static: Java code can only create one through an existing UserClassBean, as
	 * outer.new UserClass(...).
	 */
	public class UserClass implements Serializable{ 
		private static final long serialVersionUID = 1L;

		private String userclassid; // 用户收藏ID
		private String userid; // 用户ID
		private String class1id; // 收藏的一级分类
		private String class2id; // 收藏二级分类
		private String name;
		
		public UserClass(String userclassid, String userid, String class1id,
				String class2id, String name) {
			super();
			this.userclassid = userclassid;
			this.userid = userid;
			this.class1id = class1id;
			this.class2id = class2id;
			this.name = name;
		}

		public String getUserclassid() {
			return userclassid;
		}

		public void setUserclassid(String userclassid) {
			this.userclassid = userclassid;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getClass1id() {
			return class1id;
		}

		public void setClass1id(String class1id) {
			this.class1id = class1id;
		}

		public String getClass2id() {
			return class2id;
		}

		public void setClass2id(String class2id) {
			this.class2id = class2id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return "UserClass [userclassid=" + userclassid + ", userid="
					+ userid + ", class1id=" + class1id + ", class2id="
					+ class2id + ", name=" + name + "]";
		}

	}
}

/*
 * Serializable task record that Gson fills from server JSON by matching keys to field names, and
 * that screens pass to each other as an intent extra. Every field, money and score included, is a
 * String. There are no setters, so values come only from deserialization.
 */
package com.norrilia.sendtask.bean;

import java.io.Serializable;

/**
 * 任务，字段名与后台返回的JSON一致
 */
public class Task implements Serializable {
	/**
	 * Kept fixed so that a serialized Task reads back with the same class version.
	 */
	private static final long serialVersionUID = 1L;

	private String taskid; // 任务ID
	private String userid; // 发布人ID
	private String state; // 任务状态
	private String content; // 任务内容
	private String money; // 价格
	private String address; // 地址
	private String time; // 发布时间
	private String time3; // 完成时间
	private String userid2; // 跑腿人ID
	private String username; // 跑腿人昵称
	private String telephone2; // 跑腿人电话
	private String comment; // 评论
	private String score; // 评分

	public String getTaskid() {
		return taskid;
	}

	public String getState() {
		return state;
	}

	public String getContent() {
		return content;
	}

	public String getMoney() {
		return money;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public String getTime3() {
		return time3;
	}

	public String getUserid2() {
		return userid2;
	}

	public String getUsername() {
		return username;
	}

	public String getTelephone2() {
		return telephone2;
	}

	public String getComment() {
		return comment;
	}

	public String getScore() {
		return score;
	}
}

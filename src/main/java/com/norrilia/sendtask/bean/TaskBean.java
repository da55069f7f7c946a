/*
 * Task-list response: callers treat code 200 as success and then read data.
 */
package com.norrilia.sendtask.bean;

import java.util.List;

public class TaskBean {
	private int code;
	private List<Task> data;

	public int getCode() {
		return code;
	}

	public List<Task> getData() {
		return data;
	}
}

/*
 * Row adapter for the finished tab: OnePageAdapter with its own layout and a null listener, so
 * rows get no click callback.
 */
package com.norrilia.sendtask.adapter;

import android.content.Context;

import com.norrilia.sendtask.R;
import com.norrilia.sendtask.bean.Task;

import java.util.List;

/**
 * 我的发布 --&gt;已完成（没有按钮）
 */
public class FiverPageAdapter extends OnePageAdapter {

	public FiverPageAdapter(Context context, List<Task> tasks) {
		super(context, tasks, null, R.layout.fragment_fiver_item);
	}
}

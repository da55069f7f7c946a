/*
 * Row adapter for the awaiting-completion-confirmation tab: OnePageAdapter with its own row
 * layout, passing row button taps to the given listener.
 */
package com.norrilia.sendtask.adapter;

import android.content.Context;

import com.norrilia.sendtask.R;
import com.norrilia.sendtask.bean.Task;

import java.util.List;

/**
 * 我的发布 --&gt;待完成确认
 */
public class ThreePageAdapter extends OnePageAdapter {

	public ThreePageAdapter(Context context, List<Task> tasks, MyClickListener mListener) {
		super(context, tasks, mListener, R.layout.fragment_three_item);
	}
}

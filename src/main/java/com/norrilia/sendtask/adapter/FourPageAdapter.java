/*
 * Row adapter for the awaiting-review tab: OnePageAdapter with its own row layout, forwarding row
 * button taps to the given listener.
 */
package com.norrilia.sendtask.adapter;

import android.content.Context;

import com.norrilia.sendtask.R;
import com.norrilia.sendtask.bean.Task;

import java.util.List;

/**
 * 我的发布 --&gt;待评价
 */
public class FourPageAdapter extends OnePageAdapter {

	public FourPageAdapter(Context context, List<Task> tasks, MyClickListener mListener) {
		super(context, tasks, mListener, R.layout.fragment_four_item);
	}
}

/*
 * List adapter shared by the five "my published tasks" tabs. Each row shows a task's content,
 * price, time and address, inflated from a layout chosen by the constructor. Subclasses only pick
 * the layout and the listener. When a row layout has a tv_onclick view and a listener was given,
 * tapping it reports the row position through MyClickListener.
 */
package com.norrilia.sendtask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.sendtask.R;
import com.norrilia.sendtask.bean.Task;

import java.util.List;

/**
 * 我的发布 --&gt;待接单
 */
public class OnePageAdapter extends BaseAdapter {
	private Context context;
	private List<Task> tasks;
	private MyClickListener mListener;
	private int layoutId;

	public OnePageAdapter(Context context, List<Task> tasks, MyClickListener mListener) {
		this(context, tasks, mListener, R.layout.fragment_one_item);
	}

	/**
	 * Protected so only subclasses choose a layout; that layout must contain tv_content, tv_money,
	 * tv_time and tv_address.
	 */
	protected OnePageAdapter(Context context, List<Task> tasks, MyClickListener mListener, int layoutId) {
		this.context = context;
		this.tasks = tasks;
		this.mListener = mListener;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and every field is rebound below, so no stale text
		// survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		Task task = tasks.get(position);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		TextView tv_onclick = (TextView) convertView.findViewById(R.id.tv_onclick);
		tv_content.setText(task.getContent());
		tv_money.setText("￥" + task.getMoney() + "元");
		tv_time.setText(task.getTime());
		tv_address.setText(task.getAddress());
		// 按钮的点击回调给碎片处理
		if (tv_onclick != null && mListener != null) {
			// The listener is set again on every bind, so a recycled row reports its current
			// position rather than the one it was first created for.
			tv_onclick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.myOnClick(position, v);
				}
			});
		}
		return convertView;
	}

	/**
	 * 行内按钮的点击接口
	 */
	public interface MyClickListener {
		void myOnClick(int position, View v);
	}
}

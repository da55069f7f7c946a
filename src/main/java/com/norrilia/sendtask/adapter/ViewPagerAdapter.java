/*
 * Banner pager adapter that appears endless: it reports Integer.MAX_VALUE pages and maps each page
 * position onto the AdvInfo list by modulo. It inflates a fresh image view for each page and
 * removes it when the pager destroys that page.
 */
package com.norrilia.sendtask.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrilia.sendtask.R;
import com.norrilia.sendtask.bean.AdvInfo;

import java.util.ArrayList;

/**
 * 首页轮播图适配器（无限循环）
 */
public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<AdvInfo> list;
	private Context context;

	public ViewPagerAdapter(ArrayList<AdvInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.adapter_ad, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		// With three ads, position 7 gives 7 % 3 = 1, the second image.
		image.setImageResource(list.get(position % list.size()).getIconResId());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

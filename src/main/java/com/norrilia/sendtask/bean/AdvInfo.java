/*
 * Holds one banner image as a drawable resource ID, read by ViewPagerAdapter.
 */
package com.norrilia.sendtask.bean;

/**
 * 轮播图信息
 */
public class AdvInfo {
	private int iconResId;// 图片资源id

	public AdvInfo(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getIconResId() {
		return iconResId;
	}
}

/*
 * Starts the animation from the lodding resource on the ImageView with id lodding inside the given
 * view. The view must contain that image.
 */
package com.norrilia.sendtask.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norrilia.sendtask.R;

/**
 * 加载框的旋转动画
 */
public class LoadingAnim {
	public static void initLoadingView(View view) {
		ImageView lodding = (ImageView) view.findViewById(R.id.lodding);
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.lodding);
		lodding.startAnimation(animation);
	}
}

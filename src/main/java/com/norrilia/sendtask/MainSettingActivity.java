/*
 * Settings screen with three actions: the back icon closes it, the feedback row opens
 * MainFeedBackActivity, and the clear row asks for confirmation before deleting cached data
 * through DataCleanManager. onCreate binds the views and registers this activity as the single
 * click listener, and onClick dispatches on the view id.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilia.sendtask.util.DataCleanManager;
import com.norrilia.sendtask.util.SystemStatus;

public class MainSettingActivity extends Activity implements View.OnClickListener{
	private ImageView back_img;
	private LinearLayout ll_clear,ll_feedback;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//沉浸式状态
		SystemStatus.setTranslucentStatus(this);
		//设置内容界面
		setContentView(R.layout.activity_setting);
		context=this;
		//初始化界面	
		back_img = (ImageView) findViewById(R.id.back_img);
		ll_clear=(LinearLayout)findViewById(R.id.ll_clear);
		ll_feedback = (LinearLayout)findViewById(R.id.ll_feedback); 
		back_img.setOnClickListener(this);	
		ll_clear.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.ll_clear:
			//弹出清除缓存对话框
			cleanCache();
			break;
		case R.id.ll_feedback:
			startActivity(new Intent(context, MainFeedBackActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a confirmation dialog from the dialog_textview_clean layout, which the task screens
	 * also use for their call prompt, and puts the current cache size in its message.
	 */
	private void cleanCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_textview_clean, null);
		TextView tv_dialog_message = (TextView)view.findViewById(R.id.tv_dialog_message);
		// If computing the size throws, the failure is only logged and the dialog still appears
		// with the layout's own text.
		try {
			tv_dialog_message.setText(DataCleanManager.getTotalCacheSize(context) +"缓存是否要清除？");
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setView(view).setPositiveButton("清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing happens only on the positive button; 取消 has no listener and just
				// dismisses the dialog.
				DataCleanManager.clearAllCache(context);
				Toast.makeText(context, "缓存已清理", Toast.LENGTH_SHORT).show();
			}
		}).setNegativeButton("取消", null);
		//显示对话框
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}

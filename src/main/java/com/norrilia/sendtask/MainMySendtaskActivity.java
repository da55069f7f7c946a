/*
 * Hosts the "my published tasks" screen: a RadioGroup of five tabs, each mapped to a fragment that
 * is swapped into R.id.container. onCreate checks the first tab and shows OneFragment directly.
 * After that, each tab change builds a fresh fragment and replaces the current one.
 */
package com.norrilia.sendtask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.norrilia.sendtask.fragment.FiveFragment;
import com.norrilia.sendtask.fragment.FourFragment;
import com.norrilia.sendtask.fragment.OneFragment;
import com.norrilia.sendtask.fragment.ThreeFragment;
import com.norrilia.sendtask.fragment.TwoFragment;
import com.norrilia.sendtask.util.SystemStatus;

/**
 * 我的发布：按任务状态分成五个页签
 */
public class MainMySendtaskActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ImageView back_img;
	private RadioGroup rg_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//沉浸式状态
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_my_sendtask);
		back_img = (ImageView) findViewById(R.id.back_img);
		rg_button = (RadioGroup) findViewById(R.id.rg_button);
		back_img.setOnClickListener(this);
		//默认显示第一个页签
		rg_button.check(R.id.rabt_one);
		// The listener is attached only after the first tab has been checked, so that initial
		// check does not reach onCheckedChanged; the explicit showFragment below supplies the
		// first page instead.
		rg_button.setOnCheckedChangeListener(this);
		showFragment(new OneFragment());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	// 每次切换都新建碎片，列表重新加载
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rabt_one:
			showFragment(new OneFragment());
			break;
		case R.id.rabt_two:
			showFragment(new TwoFragment());
			break;
		case R.id.rabt_three:
			showFragment(new ThreeFragment());
			break;
		case R.id.rabt_four:
			showFragment(new FourFragment());
			break;
		case R.id.rabt_five:
			showFragment(new FiveFragment());
			break;
		default:
			break;
		}
	}

	private void showFragment(Fragment fragment) {
		// replace removes whatever fragment sits in the container, so only one tab's page exists
		// at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}

/*
 * Runs the app's home screen: an auto-advancing banner carousel with dot indicators, four tiles
 * that open feature screens, a one-shot location fix and a double back-press exit. onCreate must
 * build the handler before initData, because initData posts the first carousel message, and
 * initView must run before setLinstener and initData, which use the views it looks up. The
 * carousel loop and the location client both run until onDestroy, which cancels the pending
 * messages and releases the client. The location listener shows each result in tvResult and stores
 * it in shared preferences under "location".
 */
package com.norrilia.sendtask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.norrilia.sendtask.adapter.ViewPagerAdapter;
import com.norrilia.sendtask.bean.AdvInfo;
import com.norrilia.sendtask.url.SharePrefUtil;
import com.norrilia.sendtask.util.SystemStatus;
import com.norrilia.sendtask.util.UserUtil;
import com.norrilia.sendtask.util.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends CheckPermissionsActivity implements
		OnClickListener {
	private Context context;
	private ViewPager mViewPager;
	private LinearLayout ll_sendTask, ll_mySendTask, ll_myCenter, ll_settingUp;
	private LinearLayout mDotLayout;// 滑动轮播图下面小点点的布局
	private Handler mMyHandler;
	private ArrayList<AdvInfo> list;
	private ViewPagerAdapter mViewPagerAdapter;
	private Intent intent;
	private TextView tvResult;
	private String location;
	private UserUtil util;
	/**
	 * Static, so it is shared by every instance of this screen; it is true only during the 2000 ms
	 * window after a first back press.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_main);
		context = this;
		util = new UserUtil(context);
		// Self-rescheduling loop: each message advances the pager by one page and posts the next
		// message 3000 ms later, so after initData starts it the loop runs until onDestroy removes
		// the pending messages.
		mMyHandler = new Handler() {

			public void handleMessage(Message msg) {
				// The position only grows and is never wrapped here; updateIntroAndDot maps it
				// back to a banner index with a modulo.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);// 设置当前的条目
				mMyHandler.sendEmptyMessageDelayed(0, 3000);
			};
		};
		list = new ArrayList<AdvInfo>();
		// 初始化界面和设置监听
		initView();
		setLinstener();
		initData();
		initLocation();
	}

	private void initView() {
		tvResult = (TextView) findViewById(R.id.tv_result);
		// 轮播图
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mDotLayout = (LinearLayout) findViewById(R.id.dot_layout);
		ll_sendTask = (LinearLayout) findViewById(R.id.ll_Click1);
		ll_mySendTask = (LinearLayout) findViewById(R.id.ll_Click2);
		ll_myCenter = (LinearLayout) findViewById(R.id.ll_Click3);
		ll_settingUp = (LinearLayout) findViewById(R.id.ll_Click4);
		ll_sendTask.setOnClickListener(this);
		ll_mySendTask.setOnClickListener(this);
		ll_myCenter.setOnClickListener(this);
		ll_settingUp.setOnClickListener(this);
	}

	private void setLinstener() {
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateIntroAndDot();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void initData() {
		// 轮播图

		list.add(new AdvInfo(R.drawable.top_banner_android1));
		list.add(new AdvInfo(R.drawable.top_banner_android2));
		list.add(new AdvInfo(R.drawable.top_banner_android3));
		list.add(new AdvInfo(R.drawable.top_banner_android4));

		// 初始化小点点
		initDots();
		mViewPagerAdapter = new ViewPagerAdapter(list, this);
		mViewPager.setAdapter(mViewPagerAdapter);

		// Starts near the middle of the int range, on a multiple of the list size, so page 0 maps
		// to the first banner and there is room to swipe both ways; with 4 banners, 1073741823 % 4
		// = 3, giving position 1073741820. An empty list would divide by zero here.
		mViewPager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % list.size());// 设置一个中间位置

		mMyHandler.sendEmptyMessageDelayed(0, 3000);

		// Enables the correct dot for the starting page directly, without relying on a page-change
		// callback.
		updateIntroAndDot();

	}

	/**
	 * Adds one 8x8 pixel dot per banner, with a 5 pixel left margin on every dot except the first;
	 * the selector drawable shows each dot's state from its enabled flag.
	 */
	private void initDots() {
		for (int i = 0; i < list.size(); i++) {
			View view = new View(this);
			LayoutParams param = new LayoutParams(
					8, 8);
			if (i != 0) {
				param.leftMargin = 5;
			}
			view.setLayoutParams(param);
			view.setBackgroundResource(R.drawable.selector_dot);
			mDotLayout.addView(view);
		}
	}

	private void updateIntroAndDot() {
		// Example: position 1073741821 % 4 = 1, so only the second dot is enabled; this relies on
		// the dot count matching list.size().
		int currentPage = mViewPager.getCurrentItem() % list.size();

		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			mDotLayout.getChildAt(i).setEnabled(i == currentPage);
		}
	}

	/**
	 * Created in initLocation and released and set to null in destroyLocation.
	 */
	private AMapLocationClient locationClient = null;

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(context);
		// 设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		// 开始定位
		startLocation();
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
		mOption.setGpsFirst(false);// 设置是否gps优先
		mOption.setHttpTimeOut(30000);// 设置网络请求超时时间为30秒
		mOption.setNeedAddress(true);// 设置是否返回逆地理地址信息
		// Requests a single fix rather than continuous updates, so the stored location is set once
		// for each creation of this screen.
		mOption.setOnceLocation(true);// 设置是否单次定位
		mOption.setOnceLocationLatest(false);
		// A static setter, so the protocol applies to the client globally, not only to this option
		// object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);// 设置网络请求的协议
		mOption.setSensorEnable(false);// 设置是否使用传感器

		return mOption;
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		locationClient.startLocation();
	}

	/**
	 * 销毁定位
	 */
	private void destroyLocation() {
		// The null check and the reset to null make a repeated call do nothing.
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	/**
	 * 定位监听
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// Any non-null result is formatted by Utils and overwrites the stored "location"
			// value; a null result only shows the failure text and leaves the stored value
			// unchanged.
			if (null != loc) {
				String result = Utils.getLocationString(loc);
				tvResult.setText(result);
				location = Utils.getLocation(loc);
				SharePrefUtil.saveStringData(context, "location", location);
			} else {
				tvResult.setText("定位失败");
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending carousel message so the loop stops and no longer touches the ViewPager
		// after destruction.
		mMyHandler.removeCallbacksAndMessages(null);
		destroyLocation();
	}

	@Override
	public void onClick(View v) {
		// Every tile checks the login state on each click; a logged-out user is sent to the login
		// screen instead of the tile's target.
		intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_Click1:
				if (util.isLogin()) {
					intent.setClass(context, MainSendTaskActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(context, MainLoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_Click2:
				if (util.isLogin()) {
					intent.setClass(context, MainMySendtaskActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(context, MainLoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_Click3:
				if (util.isLogin()) {
					intent.setClass(context, MainUserAccountActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(context, MainLoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_Click4:
				if (util.isLogin()) {
					intent.setClass(context, MainSettingActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(context, MainLoginActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Every back press goes through exitBy2Click, and the method returns false for all keys
	 * without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();		
		}
		return false;
	}
	
	private void exitBy2Click() {
		// A first press sets the flag, shows a hint and schedules a Timer to clear the flag after
		// 2000 ms on the timer's thread; a second press inside that window ends the process with
		// System.exit(0).
		if (isExit == false) {
			isExit = true; 
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			System.exit(0);
		}
	}
	
}

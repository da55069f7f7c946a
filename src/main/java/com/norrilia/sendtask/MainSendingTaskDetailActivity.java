/*
 * Detail screen for a task still waiting for a runner, and the base for other task-detail screens.
 * onCreate inflates the layout from getLayoutId and reads the Task from the intent extra task. It
 * then fills in time, content, address, price and a 10% fee. Subclasses swap the layout and add
 * views after calling super.onCreate.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.sendtask.bean.Task;
import com.norrilia.sendtask.util.SystemStatus;

//等待接单的任务详情
public class MainSendingTaskDetailActivity extends Activity implements View.OnClickListener {

	private ImageView back_img;
	private TextView tv_time;
	private TextView tv_content;
	private TextView tv_address;
	private TextView tv_money;
	private TextView tv_commission;
	/**
	 * Protected so subclasses can read the task once super.onCreate has set it.
	 */
	protected Task task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(getLayoutId());
		back_img = (ImageView) findViewById(R.id.back_img);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_content = (TextView)findViewById(R.id.tv_content);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_money = (TextView)findViewById(R.id.tv_money);
		tv_commission = (TextView)findViewById(R.id.tv_commission);
		task=(Task) getIntent().getSerializableExtra("task");
		//计算手续费
		String money=task.getMoney();
		// The fee is 10% of the price: money 25 parses to 25.0, times 0.1 gives 2.5, shown as
		// (手续费：2.5元); money must therefore parse as a number.
		float commission=(float) (Float.parseFloat(money)*0.1);
		//绑定数据
		tv_time.setText(task.getTime());
		tv_content.setText(task.getContent());
		tv_address.setText(task.getAddress());
		tv_money.setText("￥" + money +"元");
		tv_commission.setText("(手续费：" + commission +"元)");
		back_img.setOnClickListener(this);
	}
	//子类换用自己的界面
	protected int getLayoutId() {
		// Any layout returned by an override must contain every view ID looked up in onCreate.
		return R.layout.activity_sendingtask_details;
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
}

/*
 * Shows the details of a served task handed in through the launching Intent: time, content,
 * address, price with its fee, the comment and a rating. onCreate reads the Task under the "task"
 * extra before it calls initView. initView binds the views, fills them and makes the back icon
 * close the screen.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.sendtask.bean.Task;
import com.norrilia.sendtask.util.MyTextView;
import com.norrilia.sendtask.util.SystemStatus;

public class MainServeDetailActivity extends Activity {
	private ImageView back_img;
	private TextView tv_servetime,tv_servecontext,tv_address,tv_serveprice,tv_commission,tv_evaluate;
	private MyTextView tv_Score;
	private Task task;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//沉浸式状态
		SystemStatus.setTranslucentStatus(this);
		//设置内容界面
		setContentView(R.layout.activity_serve_details);
		//获取传过来的task
		intent = getIntent();
		task = (Task) intent.getSerializableExtra("task");
		//初始化界面
		initView();
	}
	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		tv_servetime = (TextView)findViewById(R.id.tv_servetime);
		tv_servecontext = (TextView)findViewById(R.id.tv_servecontext);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_serveprice = (TextView)findViewById(R.id.tv_serveprice);
		tv_commission = (TextView)findViewById(R.id.tv_commission);
		tv_evaluate = (TextView)findViewById(R.id.tv_evaluate);
		tv_Score = (MyTextView) findViewById(R.id.tv_Score);
		
		// The service time comes from getTime3, while the two task detail screens use getTime.
		tv_servetime.setText("服务时间：" + task.getTime3());
		tv_servecontext.setText("服务内容：" + task.getContent());
		tv_address.setText(task.getAddress());
		//计算手续费
		String money=task.getMoney();
		float commission=(float) (Float.parseFloat(money)*0.1);
		tv_serveprice.setText("服务价格：" + money +"元");
		// The fee is a tenth of the amount (money "20" gives 2.0). It is set as a hint, so it is
		// visible only while the view has no text of its own.
		tv_commission.setHint("(手续费：" + commission +"元)");
		if (task.getComment().equals("")) {
			tv_evaluate.setText("暂无评论");
		}else {
			tv_evaluate.setText(task.getComment());
		}
		// Score "0" shows 暂无评分. Scores "1", "2" and "3" pass the whole text field, the word 好评, 差评
		// or 一般, and red to MyTextView. Any other value leaves the view's text unchanged.
		if (task.getScore().equals("0")) {
			tv_Score.setText("暂无评分");
		}else if (task.getScore().equals("1")) {
			tv_Score.setSpecifiedTextsColor(text, "好评",Color.parseColor("#FF0000")); 
		}else if (task.getScore().equals("2")) {
			tv_Score.setSpecifiedTextsColor(text, "差评",Color.parseColor("#FF0000")); 
		}else if (task.getScore().equals("3")) {
			tv_Score.setSpecifiedTextsColor(text, "一般",Color.parseColor("#FF0000")); 
		}
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * This field is initialized when the activity object is constructed, so it is already set when
	 * initView runs from onCreate even though it is declared last.
	 */
	public String text = "好评/差评/一般";
}

/*
 * Shows a task passed in through the launching Intent and lets the user send a state change for it
 * to the server. onCreate reads the Task under the "task" extra, binds its fields to the views and
 * routes every click to onClick. In onClick, back closes the screen, the user-info link opens
 * MainPersonalResumeActivity with the same Task, the phone icon offers a call, and the confirm
 * button calls ChangeTaskState. The task field is assigned only in onCreate and is used by all of
 * these. When the server answers with code 200, the screen reports RESULT_OK and closes.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilia.sendtask.bean.Task;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.util.SystemStatus;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSendingTaskDetailSureActivity extends Activity implements View.OnClickListener {

	private ImageView back_img;
	private TextView tv_time;
	private TextView tv_content;
	private TextView tv_address;
	private TextView tv_money;
	private TextView tv_commission;
	private TextView tv_username;
	private TextView tv_userphone;
	private ImageView img_callPhone;
	private Button bt_sure_finish;
	private Task task;
	/**
	 * Holds the launching Intent at first; opening the resume screen replaces it with a new
	 * Intent.
	 */
	private Intent intent;
	private TextView bt_lookuserinfo;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_sendingtask_sure_details);
		context = this;
		back_img = (ImageView) findViewById(R.id.back_img);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_content = (TextView)findViewById(R.id.tv_content);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_money = (TextView)findViewById(R.id.tv_money);
		tv_commission = (TextView)findViewById(R.id.tv_commission);
		tv_username = (TextView)findViewById(R.id.tv_username);
		tv_userphone = (TextView)findViewById(R.id.tv_userphone);
		img_callPhone = (ImageView)findViewById(R.id.img_callPhone);
		bt_sure_finish = (Button)findViewById(R.id.bt_sure_finish);
		bt_lookuserinfo = (TextView)findViewById(R.id.bt_lookuserinfo);

		intent=getIntent();
		// Expects a Serializable Task under the key "task"; the views, the call prompt and the
		// request all read this object.
		task=(Task) intent.getSerializableExtra("task");
		//计算手续费
		String money=task.getMoney();
		// The fee is one tenth of the amount, computed in double and cast to float: money "50"
		// yields 5.0 and the label (手续费：5.0元). A money string that does not parse as a number
		// throws NumberFormatException here.
		float commission=(float) (Float.parseFloat(money)*0.1);
		//绑定数据
		tv_time.setText(task.getTime());
		tv_content.setText(task.getContent());
		tv_address.setText(task.getAddress());
		tv_money.setText("￥" + money +"元");
		tv_commission.setText("(手续费：" + commission +"元)");
		tv_username.setText(task.getUsername());
		tv_userphone.setText(task.getTelephone2());
		//绑定点击事件
		back_img.setOnClickListener(this);
		bt_sure_finish.setOnClickListener(this);
		img_callPhone.setOnClickListener(this);
		bt_lookuserinfo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.bt_lookuserinfo:
			intent=new Intent(context, MainPersonalResumeActivity.class);
			intent.putExtra("task", task);
			startActivity(intent);
			break;
		case R.id.img_callPhone:
			callPhone();
			break;
		case R.id.bt_sure_finish:
			//确认帮忙跑腿
			ChangeTaskState();
			break;
		default:
			break;
		}
	}
	//拨打电话
	private void callPhone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_textview_clean, null);
		TextView tv_dialog_message = (TextView)view.findViewById(R.id.tv_dialog_message);
		try {
			// If building the prompt throws, the exception is logged and the dialog still shows
			// with the layout's default text.
			tv_dialog_message.setText("是否要拨打" + " "+ task.getUsername()+":"+ task.getTelephone2()+"电话？");
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setView(view).setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//给移动电话拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL starts the call directly, without the dialer, and Android permits it
				// only with the CALL_PHONE permission.
				Uri data = Uri.parse("tel:" + task.getTelephone2());
				intent.setData(data);
				startActivity(intent);
			}
		}).setNegativeButton("否", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	//确认帮忙跑腿
	private void ChangeTaskState() {
		String url = ServerUrl.host() + "/task/index.php/home/task/ChangeTaskState";
		RequestParams params = new RequestParams();
		params.addBodyParameter("taskID", task.getTaskid());
		// Besides the task id, the body always carries state "2"; the request is sent
		// asynchronously.
		params.addBodyParameter("state", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a toast; the screen stays open for another attempt.
				Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> resq) {
				String json=resq.result;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// JSON that cannot be parsed leaves jsonObject null, and the reply is ignored.
				if (jsonObject == null) {
					return;
				}
				// optInt reads a missing or non-numeric code as 0. Only 200 acts, and every other
				// code leaves the screen as it is.
				int code=jsonObject.optInt("code");
				if (code==200) {
					// Reports success to a caller that used startActivityForResult, then closes.
					setResult(RESULT_OK);
					//返回上一个界面
					finish();
				}
			}
		});
	}
}

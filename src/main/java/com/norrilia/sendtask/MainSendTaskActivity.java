/*
 * Screen for publishing a new task. onCreate loads the logged-in user's ID from the saved login
 * response and pre-fills the address with the stored location. onClick requires content, price and
 * address to be non-empty before sendTask posts all four values with xUtils. A code of 200 closes
 * the screen; anything else shows a failure toast.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilia.sendtask.bean.UserBean;
import com.norrilia.sendtask.url.GsonUtil;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.url.SharePrefUtil;
import com.norrilia.sendtask.util.SystemStatus;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSendTaskActivity extends Activity implements OnClickListener {
	private ImageView back_img;
	/**
	 * All three are editable fields, including tv_dingwei, which holds the address.
	 */
	private EditText et_neirong, et_money, tv_dingwei;
	private TextView tv_sendTask;
	private Context context;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_sendtask_main);
		context = this;

		// 当前登录用户
		String res = SharePrefUtil.getStringData(context, "UserSendData", "");
		// Relies on MainLoginActivity having saved a response whose data list has at least one
		// user; the ID is read once here and reused for every send.
		UserBean userBean = GsonUtil.jsonFromBean(res, UserBean.class);
		userID = userBean.getData().get(0).getUserid();

		back_img = (ImageView) findViewById(R.id.back_img);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		et_money = (EditText) findViewById(R.id.et_money);
		// Filled below from the location preference; when nothing is stored there the field starts
		// empty, and the send check rejects it until an address is typed.
		tv_dingwei = (EditText) findViewById(R.id.tv_dingwei);
		tv_sendTask = (TextView) findViewById(R.id.tv_sendTask);

		// 地址默认为定位结果，可修改
		tv_dingwei.setText(SharePrefUtil.getStringData(context, "location", ""));

		back_img.setOnClickListener(this);
		tv_sendTask.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.tv_sendTask:
				if (et_neirong.getText().toString().equals("")
						|| et_money.getText().toString().equals("")
						|| tv_dingwei.getText().toString().equals("")) {
					Toast.makeText(context, "请填写完整的任务信息", Toast.LENGTH_SHORT)
							.show();
				} else {
					sendTask();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 发布任务
	 */
	private void sendTask() {
		String url = ServerUrl.host() + "/task/index.php/home/task/sendtask";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", userID);
		params.addBodyParameter("content", et_neirong.getText().toString());
		// The price is sent exactly as typed.
		params.addBodyParameter("money", et_money.getText().toString());
		params.addBodyParameter("address", tv_dingwei.getText().toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// On a network or timeout failure the form is kept so the user can send again.
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT)
								.show();
					}

					public void onSuccess(ResponseInfo<String> resq) {
						String json = resq.result;
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Unparseable JSON yields code 0 and is reported as 发布失败, the same as a
						// server-side rejection.
						int code = jsonObject == null ? 0 : jsonObject.optInt("code");
						if (code == 200) {
							Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}

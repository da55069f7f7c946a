/*
 * Edits the user's phone number, starting from the "PhoneNumble" and "userID" extras. Save POSTs
 * the ID and the edited number to the updateUserphone endpoint. On a response code of 200 it reads
 * the cached "UserSendData" record, replaces the first user's telephone, and writes the record
 * back through GsonUtil. It then returns the new number as the "mPhoneNumble" result extra and
 * closes.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrilia.sendtask.bean.UserBean;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.url.GsonUtil;
import com.norrilia.sendtask.url.SharePrefUtil;
import com.norrilia.sendtask.util.SystemStatus;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainChangeTelePhoneActivity extends Activity implements
		OnClickListener {
	private ImageView back_img;
	private Button btnSave;
	private EditText etNewPhoneNumble;
	private Context context;
	private Intent intent;
	private String mPhoneNumble;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_change_tel);
		context = this;
		intent = getIntent();
		mPhoneNumble = intent.getStringExtra("PhoneNumble");
		userID = intent.getStringExtra("userID");

		back_img = (ImageView) findViewById(R.id.back_img);
		etNewPhoneNumble = (EditText) findViewById(R.id.et_phone);
		btnSave = (Button) findViewById(R.id.btn_save);

		etNewPhoneNumble.setText(mPhoneNumble);
		// Puts the cursor after the current number; this requires a non-null "PhoneNumble" extra.
		etNewPhoneNumble.setSelection(mPhoneNumble.length());

		back_img.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.btn_save:
				updataUserphone();
				break;
			default:
				break;
		}

	}

	/**
	 * 更改电话号码
	 */
	private void updataUserphone() {
		String url = ServerUrl.host() + "/task/index.php/home/User/updateUserphone";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", userID);
		// Sends the text as typed, with no format or empty check.
		params.addBodyParameter("telephone", etNewPhoneNumble.getText()
				.toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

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
						// Parse failures and a missing "code" give 0, so any non-200 response
						// leaves the cache and the screen unchanged.
						int code = jsonObject == null ? 0 : jsonObject.optInt("code");
						if (code == 200) {

							// Updates the local cache without asking the server again. The record
							// must hold at least one user, since get(0) throws on an empty data
							// list; MainChangeNikeNameActivity writes the same {code, data} shape.
							String res  = SharePrefUtil.getStringData(context, "UserSendData", "");
							UserBean userBean = GsonUtil.jsonFromBean(res,UserBean.class);
							UserBean.User user = userBean.getData().get(0);
							user.setTelephone(etNewPhoneNumble.getText().toString());
							// The rewritten data list holds only the updated first user, so any
							// further entries in the cached record are dropped.
							List<UserBean.User> list = new ArrayList<UserBean.User>();
							list.add(user);
							userBean.setData(list);
							
							String string = GsonUtil.beanToJson(userBean);
							Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT)
									.show();
							//保存
							SharePrefUtil.saveStringData(context, "UserSendData",
									string);
							//返回到上个activity
							
							intent.putExtra("mPhoneNumble", etNewPhoneNumble.getText().toString());
							// Returns the incoming intent as the result, so the caller receives
							// the original extras as well as "mPhoneNumble".
							setResult(RESULT_OK,intent);
							finish();
						}
					}
				});
	}
}

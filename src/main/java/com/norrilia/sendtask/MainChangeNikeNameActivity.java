/*
 * Edits the user's nickname, starting from the "Nickname" and "userID" extras. Save POSTs the ID
 * and the edited text to the updateUserName endpoint. On a response code of 200 it rebuilds the
 * cached user record from the response's "newdata" array, saves it under "UserSendData", and
 * returns the new name as the "mNikeName" result extra.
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

import com.norrilia.sendtask.url.SharePrefUtil;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.util.SystemStatus;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainChangeNikeNameActivity extends Activity implements
		OnClickListener {
	private ImageView back_img;
	private Button btnSave;
	private EditText etNewName;
	private Context context;
	private Intent intent;
	private String mNikeName;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_change_nike_name);
		context = this;
		intent = getIntent();

		mNikeName = intent.getStringExtra("Nickname");
		userID = intent.getStringExtra("userID");

		back_img = (ImageView) findViewById(R.id.back_img);
		etNewName = (EditText) findViewById(R.id.et);
		btnSave = (Button) findViewById(R.id.btn_save);

		etNewName.setText(mNikeName);
		// Puts the cursor after the current name; this requires a non-null "Nickname" extra,
		// because a missing extra makes length() throw.
		etNewName.setSelection(mNikeName.length());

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
				updataUserNikeName();
				break;
			default:
				break;
		}

	}

	/**
	 * 更换昵称
	 */
	private void updataUserNikeName() {
		String url = ServerUrl.host() + "/task/index.php/home/User/updateUserName";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", userID);
		// Sends the text as typed, with no check, so an empty name is also sent.
		params.addBodyParameter("username", etNewName.getText().toString());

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
						// Parse failures and a missing "code" give 0, so only a 200 response
						// reaches the save branch, where jsonObject is therefore non-null.
						int code = jsonObject == null ? 0 : jsonObject.optInt("code");
						if (code == 200) {
							Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT)
									.show();
						
							// optJSONArray returns null when "newdata" is absent or not an array,
							// and put with a null value removes the key, so the saved record would
							// then hold only "code".
							JSONArray array = jsonObject.optJSONArray("newdata");
							// Rebuilds the {code, data} shape that MainChangeTelePhoneActivity
							// later parses from "UserSendData" as a UserBean.
							JSONObject object = new JSONObject();
							try {
								object.put("code", 200);
								object.put("data", array);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							//保存
							SharePrefUtil.saveStringData(context, "UserSendData",
									object.toString());
							//返回到上个activity
							intent.putExtra("mNikeName", etNewName.getText().toString());
							// Returns the incoming intent as the result, so the result carries the
							// original extras as well as "mNikeName".
							setResult(RESULT_OK,intent);
							finish();
						}
					}
				});
	}
}

/*
 * Login screen: onClick requires both the phone and the password, then login posts them to the
 * login endpoint. On code 200 the raw response body is stored under UserSendData and the screen
 * finishes back to its caller. The feedback and task-publishing screens later parse that stored
 * body as a UserBean to get the user ID.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class MainLoginActivity extends Activity implements OnClickListener {
	private EditText user_name, user_password;
	private Button login;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_login_main);
		context = this;

		user_name = (EditText) findViewById(R.id.user_name);
		user_password = (EditText) findViewById(R.id.user_password);
		login = (Button) findViewById(R.id.login);

		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				// Only the empty string is rejected, so each field needs at least one character.
				if (user_name.getText().toString().equals("")
						|| user_password.getText().toString().equals("")) {
					Toast.makeText(context, "手机号或密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					login();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String url = ServerUrl.host() + "/task/index.php/home/User/login";
		RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", user_name.getText().toString());
		params.addBodyParameter("password", user_password.getText().toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// Transport failures such as no connection or a timeout end here, and the
					// typed fields stay intact.
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT)
								.show();
					}

					public void onSuccess(ResponseInfo<String> resq) {
						// The unparsed body is kept because it is the exact text saved for later
						// screens.
						String json = resq.result;
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Unparseable JSON maps to code 0 and so falls into the wrong-credentials
						// branch; for example, a plain-text error page shows 手机号或密码错误 rather than
						// a network message.
						int code = jsonObject == null ? 0 : jsonObject.optInt("code");
						// Saving overwrites any user stored earlier, so the latest successful
						// login wins.
						if (code == 200) {
							// 保存登录用户
							SharePrefUtil.saveStringData(context, "UserSendData", json);
							Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT)
									.show();
							// 返回到上个activity
							finish();
						} else {
							Toast.makeText(context, "手机号或密码错误", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}

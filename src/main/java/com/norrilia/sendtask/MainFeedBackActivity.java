/*
 * Screen where the logged-in user types feedback and submits it. onCreate reads the saved login
 * response to get the user ID, and onClick checks that the text is non-empty. sendFeedBack then
 * posts the user ID and the text to the feedback endpoint through xUtils, and closes the screen
 * only when the server answers with code 200.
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

public class MainFeedBackActivity extends Activity implements OnClickListener {
	private ImageView back_img;
	private EditText et_feedBackContent;
	private TextView tv_submit;
	private Context context;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_feed_back);
		context = this;

		// Expects the login response stored by MainLoginActivity under UserSendData; the first
		// user in its data list supplies the ID sent with every feedback.
		String res = SharePrefUtil.getStringData(context, "UserSendData", "");
		UserBean userBean = GsonUtil.jsonFromBean(res, UserBean.class);
		userID = userBean.getData().get(0).getUserid();

		back_img = (ImageView) findViewById(R.id.back_img);
		et_feedBackContent = (EditText) findViewById(R.id.et_feedBackContent);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

		back_img.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.tv_submit:
				// Only the exact empty string is rejected; text made only of spaces is still sent.
				if (et_feedBackContent.getText().toString().equals("")) {
					Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				} else {
					sendFeedBack();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 提交反馈
	 */
	private void sendFeedBack() {
		String url = ServerUrl.host() + "/task/index.php/home/User/feedback";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", userID);
		params.addBodyParameter("content", et_feedBackContent.getText().toString());

		HttpUtils httpUtils = new HttpUtils();
		// The callback runs once the request completes; a transport failure shows the network
		// toast and leaves the typed text in place so it can be sent again.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resq) {
						JSONObject jsonObject = null;
						// A body that is not JSON leaves jsonObject null, which the check below
						// treats as failure without showing any message.
						try {
							jsonObject = new JSONObject(resq.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Any code other than 200, or a missing code (optInt returns 0), keeps the
						// screen open silently.
						if (jsonObject != null && jsonObject.optInt("code") == 200) {
							Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					}
				});
	}
}

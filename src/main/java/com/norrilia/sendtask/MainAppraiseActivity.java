/*
 * Lets the user rate a finished task, which arrives as the Serializable extra "task". A
 * radio-button choice sets the score string, and submitting checks that a score is chosen and the
 * comment is not empty. It then POSTs the task ID, the comment and the score to the addcomment
 * endpoint, and on a response code of 200 it returns RESULT_OK and closes.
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
import android.widget.RadioGroup;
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

public class MainAppraiseActivity extends Activity implements OnClickListener {

	private ImageView back_img;
	private RadioGroup rg_button;
	private EditText et_appraise;
	private Button bt_submit;
	private Context context;
	private Intent intent;
	private Task task;
	/**
	 * Stays null until a radio button is checked; submit uses that null as the "no rating chosen"
	 * test.
	 */
	private String score;
	private String taskID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_appraise);
		context = this;

		intent = getIntent();
		task = (Task) intent.getSerializableExtra("task");
		// The "task" extra is required; without it task is null and this line throws.
		taskID = task.getTaskid();

		back_img = (ImageView) findViewById(R.id.back_img);
		rg_button = (RadioGroup) findViewById(R.id.rg_button);
		et_appraise = (EditText) findViewById(R.id.et_appraise);
		bt_submit = (Button) findViewById(R.id.bt_submit);

		back_img.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		initdata();
	}

	private void initdata() {
		rg_button
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps rabt_one to "1", rabt_two to "3" and rabt_three to "2"; any other
						// id leaves the previous score unchanged.
						switch (checkedId) {
							case R.id.rabt_one:
								score = "1";
								break;
							case R.id.rabt_two:
								score = "3";
								break;
                            case R.id.rabt_three:
                                score = "2";
                                break;
                            default:
                                break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;

			case R.id.bt_submit:
				// Checks the score before the text. The text test is an exact match with "", so a
				// comment made only of spaces passes.
				if (score == null) {
					Toast.makeText(context, "请您为本次服务打分", Toast.LENGTH_SHORT)
							.show();
				} else if (et_appraise.getText().toString().equals("")) {
					Toast.makeText(context, "请您为本次服务写点内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					addComment();
				}

				break;

			default:
				break;
		}
	}

	private void addComment() {
		String url = ServerUrl.host() + "/task/index.php/home/task/addcomment";
		RequestParams params = new RequestParams();
		params.addBodyParameter("taskID", taskID);
		params.addBodyParameter("comment", et_appraise.getText().toString());
		params.addBodyParameter("score", score);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// On a network failure the screen stays open with its input intact, so the
					// user can submit again.
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resq) {
						String json = resq.result;
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Unparseable JSON and a missing "code" key both yield 0 through the null
						// check and optInt, so any non-200 response is silently ignored.
						int code = jsonObject == null ? 0 : jsonObject.optInt("code");
						if (code == 200) {
							// Lets a caller that started this screen for a result know that the
							// comment was accepted.
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}
}

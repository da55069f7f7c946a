/*
 * Profile of the runner attached to a task. It shows the name and phone from the Task passed in
 * the intent, then fetches the tasks that userid2 has served with a Volley GET and lists their
 * contents. Tapping a row opens MainServeDetailActivity with that Task. task must be set in
 * onCreate before requestServeTask runs, because the URL is built from it.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norrilia.sendtask.bean.Task;
import com.norrilia.sendtask.bean.TaskBean;
import com.norrilia.sendtask.url.GsonUtil;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.util.SystemStatus;

import java.util.ArrayList;
import java.util.List;

public class MainPersonalResumeActivity extends Activity implements View.OnClickListener {
	private ImageView back_img;
	private TextView tv_username, tv_userphone;
	private ListView listView;
	private Task task;
	/**
	 * Replaced wholesale by the server's list on a successful response; the row click handler
	 * reads it at click time, so positions index the list that is currently bound.
	 */
	private List<Task> tasks = new ArrayList<Task>(); // 跑腿人服务过的任务集合
	private Context context;
	private RequestQueue requestQueue; // 请求队列
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//沉浸式状态
		SystemStatus.setTranslucentStatus(this);
		//设置内容界面
		setContentView(R.layout.activity_personal_resume);
		context = this;
		back_img = (ImageView) findViewById(R.id.back_img);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_userphone = (TextView) findViewById(R.id.tv_userphone);
		listView = (ListView) findViewById(R.id.list);
		//获取传过来的task
		task = (Task) getIntent().getSerializableExtra("task");
		// The caller must put a Serializable Task under the extra key task; its username,
		// telephone2 and userid2 fields drive this screen.
		tv_username.setText(task.getUsername());
		tv_userphone.setText(task.getTelephone2());
		back_img.setOnClickListener(this);
		requestQueue = Volley.newRequestQueue(context);
		requestServeTask();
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
	//请求跑腿人的服务记录
	private void requestServeTask() {
		// The ID goes in as a query parameter, e.g. userid2 42 gives
		// .../requestServeTask?userID=42.
		String url = ServerUrl.host() + "/task/index.php/home/task/requestServeTask" + "?userID=" + task.getUserid2();
		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				TaskBean taskBean = GsonUtil.jsonFromBean(response, TaskBean.class);
				// A null bean (body not valid JSON) or any code other than 200 is reported as no
				// more data, and the list keeps whatever it showed before.
				if (taskBean != null && taskBean.getCode() == 200) {
					tasks = taskBean.getData();
					initsetAdapter();
				} else {
					Toast.makeText(context, "没有更多的数据", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT).show();
			}
		});
		requestQueue.add(strReq);
	}
	//绑定服务记录列表
	protected void initsetAdapter() {
		List<String> contents = new ArrayList<String>();
		// Only each task's content text is shown; the full Task objects stay in tasks for the
		// click handler.
		for (int i = 0; i < tasks.size(); i++) {
			contents.add(tasks.get(i).getContent());
		}
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.serveliset_item, R.id.tv_serveList, contents));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, MainServeDetailActivity.class);
				intent.putExtra("task", tasks.get(position));
				startActivity(intent);
			}
		});
	}
}

/*
 * Lists the signed-in user's tasks in state "0", opens a detail screen for a tapped row and lets a
 * button in each row delete its task. requestMyTask fetches all of the user's tasks with Volley,
 * filters them into Notasks and binds them through initsetAdapter. mListener shows the loading
 * panel and calls delTask, which posts the task id with xUtils. On a 200 code in the reply,
 * delTask runs requestMyTask again so the list is rebuilt from the server. Notasks is the one list
 * shared by the adapter, the row click and the delete button, so a position indexes it directly.
 */
package com.norrilia.sendtask.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norrilia.sendtask.MainSendingTaskDetailActivity;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.R;
import com.norrilia.sendtask.adapter.OnePageAdapter;
import com.norrilia.sendtask.bean.Task;
import com.norrilia.sendtask.bean.TaskBean;
import com.norrilia.sendtask.bean.UserBean;
import com.norrilia.sendtask.url.GsonUtil;
import com.norrilia.sendtask.url.SharePrefUtil;
import com.norrilia.sendtask.util.LoadingAnim;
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

public class OneFragment extends Fragment {
	private ListView listView;
	private List<Task> tasks = new ArrayList<Task>(); // 请求到的全部任务集合
	private List<Task> Notasks = new ArrayList<Task>(); // 状态为0的任务集合
	private UserBean.User user; // 临时需要User对象
	private String userID; // 需要userID来进行区分任务
	private Context context;
	private OnePageAdapter onePageAdapter;
	private RequestQueue requestQueue; // 请求队列
	private RelativeLayout loadRelativeLayout; // 加载框
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mysendtask, null);
		context = getActivity();
		requestQueue = Volley.newRequestQueue(context);
		listView = (ListView) view.findViewById(R.id.myRobtask_listview);
		LoadingAnim.initLoadingView(view);
		loadRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.lodingRelativeLayout);
		requestMyTask();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops only the Volley queue; delete requests go through their own HttpUtils and are not
		// affected.
		requestQueue.stop();
	}

	// 请求网络
	private void requestMyTask() {
		Notasks.clear();
		// Tells the still-bound adapter that Notasks was emptied, so a reload after a delete does
		// not show stale rows; the adapter is null on the first call.
		if (onePageAdapter != null) {
			onePageAdapter.notifyDataSetChanged();
		}
		String res = SharePrefUtil.getStringData(context, "UserSendData", "");
		UserBean userBean = GsonUtil.jsonFromBean(res, UserBean.class);
		// Assumes a saved user record under "UserSendData" that parses to a bean with at least one
		// user; otherwise this throws.
		user = userBean.getData().get(0);
		userID = user.getUserid();
		String url = ServerUrl.host() + "/task/index.php/home/task/requestMyTask2" + "?userID=" + userID;
		StringRequest strReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadRelativeLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						TaskBean taskBean = GsonUtil.jsonFromBean(response,
								TaskBean.class);
						if (taskBean != null && taskBean.getCode() == 200) {
							tasks = taskBean.getData();
							// Keeps tasks in state "0" in server order; for example, states
							// "0","1","0" leave two. A null state throws.
							for (int i = 0; i < tasks.size(); i++) {
								Task task = tasks.get(i);
								if (task.getState().equals("0")) {
									Notasks.add(task);
								}
							}
							if (Notasks.size() == 0) {
								Toast toast = Toast.makeText(context, "没有更多的数据",
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							// Rebinds even for an empty result, replacing the previous adapter and
							// click listener.
							initsetAdapter();

						} else {
							Toast toast = Toast.makeText(context, "没有更多的数据",
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadRelativeLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT)
								.show();
					}
				});

		requestQueue.add(strReq);

	}

	protected void initsetAdapter() {
		onePageAdapter = new OnePageAdapter(context, Notasks, mListener);
		listView.setAdapter(onePageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Task task = Notasks.get(position);
				Intent intent = new Intent(getActivity(),
						MainSendingTaskDetailActivity.class);
				intent.putExtra("task", task);
				startActivity(intent);

			}
		});

	}

	/**
	 * A field initializer, so it is set before initsetAdapter hands it to the adapter.
	 */
	private OnePageAdapter.MyClickListener mListener = new OnePageAdapter.MyClickListener() {

		@Override
		public void myOnClick(int position, View v) {
			loadRelativeLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			LoadingAnim.initLoadingView(view);
			// Read before the request, since Notasks is rebuilt only after the server confirms the
			// delete.
			Task task = Notasks.get(position);
			delTask(task.getTaskid());
		}
	};

	// 点击删除后执行的方法
	private void delTask(String taskID) {
		String url = ServerUrl.host() + "/task/index.php/home/task/deltask";
		RequestParams params = new RequestParams();
		params.addBodyParameter("taskID", taskID);
		// A new HttpUtils for each delete, separate from the fragment's Volley queue.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						loadRelativeLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> reponse) {
						// Hidden before the result is checked, so on success the list is visible
						// while the reload runs.
						loadRelativeLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						String json = reponse.result;
						JSONObject jsonObject = null;
						// A reply that is not JSON leaves jsonObject null and falls through to the
						// failure toast below.
						try {
							jsonObject = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 根据返回的标示进行判断相应的操作
						if (jsonObject != null && jsonObject.optInt("code") == 200) {
							// Only an explicit code of 200 reaches this; optInt gives 0 when code
							// is missing. The reload clears Notasks and refetches, so the deleted
							// row disappears only once the server list omits it.
							requestMyTask(); // 重新请求数据
						} else {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}

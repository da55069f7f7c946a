/*
 * Lists the stored user's published tasks whose state is "1", and its button moves a task to state
 * "2". requestMyRobTask loads the saved user, fetches that user's tasks with Volley, keeps the
 * matching ones in Notasks and builds a new adapter. The adapter callback hands the chosen task to
 * ChangeTaskState, which posts the ID and the new state through xUtils and refetches on a code-200
 * reply. Tapping a row opens a detail activity under request code 1, and an OK result also
 * triggers a reload.
 */
package com.norrilia.sendtask.fragment;

import android.app.Activity;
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
import com.norrilia.sendtask.MainSendingTaskDetailSureActivity;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.R;
import com.norrilia.sendtask.adapter.TwoPageAdapter;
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

public class TwoFragment extends Fragment {
	private View view;
	private ListView listView;
	private RequestQueue requestQueue;
	private Context context;
	/**
	 * Replaced wholesale by each successful reply; it is never merged with earlier results.
	 */
	private List<Task> tasks = new ArrayList<Task>();
	/**
	 * Shared by the adapter and the row-click handler, so a position from the list indexes
	 * straight into it.
	 */
	private List<Task> Notasks = new ArrayList<Task>();
	private TwoPageAdapter twoPageAdapter;
	private RelativeLayout loadRelativeLayout;
	//uesr
	private UserBean.User user;
	private String userID;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mysendtask, null);
		context = getActivity();
		// A Volley queue owned by this view and stopped in onDestroyView.
		requestQueue = Volley.newRequestQueue(context);
		listView = (ListView) view.findViewById(R.id.myRobtask_listview);
		LoadingAnim.initLoadingView(view);
		loadRelativeLayout = (RelativeLayout) view.findViewById(R.id.lodingRelativeLayout);
		requestMyRobTask();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}

	/**
	 * 发布的任务
	 */
	private void requestMyRobTask() {
		// Emptying the shared list and notifying keeps an existing adapter consistent while the
		// new request is pending.
		Notasks.clear();
		if (twoPageAdapter != null) {
			twoPageAdapter.notifyDataSetChanged();
		}
		//从sp获取userID
		String res = SharePrefUtil.getStringData(context, "UserSendData", "");
		// The first user in the saved "UserSendData" record supplies the ID for the query string.
		UserBean userBean = GsonUtil.jsonFromBean(res, UserBean.class);
		user = userBean.getData().get(0);
		userID = user.getUserid();
		String url = ServerUrl.host() + "/task/index.php/home/task/requestMyTask2?userID="+userID;
		StringRequest strReq = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadRelativeLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						TaskBean taskBean = GsonUtil.jsonFromBean(
								response, TaskBean.class);
						// A missing reply or one whose code is not 200 ends in the no-data toast,
						// and the adapter is left as it was.
						if (taskBean != null && taskBean.getCode() == 200) {
							tasks = taskBean.getData();
							for (int i = 0; i < tasks.size(); i++) {
								Task task = tasks.get(i);
								// Only state "1" passes: if the reply holds states 1, 2 and 1, two
								// tasks reach Notasks.
								if(task.getState().equals("1")){
									Notasks.add(task);
								}
							}
							if(Notasks.size()==0){
								Toast toast = Toast.makeText(context, "没有更多的数据", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							// Rebinding happens even for an empty result, so the list clears on
							// screen.
							initsetAdapter();
						}else{
							Toast toast = Toast.makeText(context, "没有更多的数据", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadRelativeLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(strReq);
	}

	private void initsetAdapter() {
		// A new adapter is built on each load, sharing Notasks and routing button clicks to
		// mListener.
		twoPageAdapter = new TwoPageAdapter(context, Notasks,mListener);
		listView.setAdapter(twoPageAdapter);
		//添加监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Task task = Notasks.get(position);
				Intent intent = new Intent(getActivity(),MainSendingTaskDetailSureActivity.class);
				intent.putExtra("task", task);
				// Request code 1 pairs with the check in onActivityResult.
				startActivityForResult(intent, 1);
			}

		});

	}

	/**
	 * 接口回掉将其在适配器中捕捉的点击事件 --回传到 此处 修改对应位置的值  添加用户的监听事件
	 */
	private TwoPageAdapter.MyClickListener mListener = new TwoPageAdapter.MyClickListener(){
		//onclick事件发生在按钮上，但是回调是在ListView上面的
		@Override
		public void myOnClick(int position, View v) {
			// Loading state is shown first; every callback of the post restores the list.
			loadRelativeLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			LoadingAnim.initLoadingView(view);
			final Task task = Notasks.get(position);
			// The whole task object is passed, though only its ID is read.
			ChangeTaskState(task);
		}
	};
	private void ChangeTaskState(final Task task) {
		String url =ServerUrl.host() + "/task/index.php/home/task/ChangeTaskState";
		RequestParams params = new RequestParams();
		params.addBodyParameter("taskID", task.getTaskid());
		// The post always asks for state "2", whatever the task's current state is.
		params.addBodyParameter("state", "2");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				loadRelativeLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resq) {
				loadRelativeLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				String json = resq.result;
				JSONObject jsonObject = null;
				try {
					// A body that is not JSON leaves jsonObject null and ends in the failure
					// toast.
					jsonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A missing "code" reads as 0 here, so only an explicit 200 leads to the refetch.
				if (jsonObject != null && jsonObject.optInt("code") == 200) {
					//再次刷新适配器
					requestMyRobTask();
				} else {
					Toast.makeText(context, "确认失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	
	}
	/**
	 * 接受MainSendingTaskDetailSureActivity页面返回的值 并且刷新页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result leaves the list unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			loadRelativeLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			LoadingAnim.initLoadingView(view);
			requestMyRobTask();
		}
	}
}

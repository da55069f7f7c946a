/*
 * Lists the signed-in user's tasks in state "4" and reloads them after either of two child screens
 * reports success. requestMyRobTask reads the saved user, fetches all of that user's tasks and
 * filters them into Notasks, which initsetAdapter binds to a FourPageAdapter. A button inside a
 * row, reported through mListener, opens the appraise screen with request code 1; tapping the row
 * itself opens the detail screen with request code 2. onActivityResult shows the loading panel
 * again and repeats the request when either screen returns RESULT_OK.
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
import com.norrilia.sendtask.MainAppraiseActivity;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.MainSendingTaskDetailAppraiseActivity;
import com.norrilia.sendtask.R;
import com.norrilia.sendtask.adapter.FourPageAdapter;
import com.norrilia.sendtask.bean.Task;
import com.norrilia.sendtask.bean.TaskBean;
import com.norrilia.sendtask.bean.UserBean;
import com.norrilia.sendtask.url.GsonUtil;
import com.norrilia.sendtask.url.SharePrefUtil;
import com.norrilia.sendtask.util.LoadingAnim;

import java.util.ArrayList;
import java.util.List;

public class FourFragment extends Fragment {
	private ListView listView;
	private List<Task> tasks = new ArrayList<Task>(); // 请求到的全部任务集合
	private List<Task> Notasks = new ArrayList<Task>(); // 状态为4的任务集合
	private UserBean.User user; // 临时需要User对象
	private String userID; // 需要userID来进行区分任务
	private FourPageAdapter fourPageAdapter;
	private View view;
	private Context context;
	private RelativeLayout loadRelativeLayout; // 加载框
	private RequestQueue requestQueue; // 请求队列
	/**
	 * Shared by both click paths; each click replaces it with a new intent.
	 */
	private Intent intent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mysendtask, null);
		context = getActivity();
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
		// Stops the queue built in onCreateView so its threads end with the view; a recreated view
		// builds a new one.
		requestQueue.stop();
	}

	// 请求网络
	private void requestMyRobTask() {
		Notasks.clear();
		// On a reload the old adapter is still bound to Notasks, so it must be told the list was
		// emptied before the new request starts; on the first call no adapter exists yet.
		if (fourPageAdapter != null) {
			fourPageAdapter.notifyDataSetChanged();
		}
		String res = SharePrefUtil.getStringData(context, "UserSendData", "");
		UserBean userBean = GsonUtil.jsonFromBean(res, UserBean.class);
		// Assumes a saved user record under "UserSendData" that parses to a bean with at least one
		// user; otherwise this throws.
		user = userBean.getData().get(0);
		userID = user.getUserid(); 
		String url = ServerUrl.host() + "/task/index.php/home/task/requestMyTask2" + "?userID=" + userID;
		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadRelativeLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				TaskBean taskBean = GsonUtil.jsonFromBean(response, TaskBean.class);
				if(taskBean != null && taskBean.getCode() == 200){
					tasks = taskBean.getData();
					// Keeps only state "4" tasks, in server order: states "4","0","4" give two
					// entries. A null state would throw.
					for(int i = 0;i < tasks.size();i++){
						Task task = tasks.get(i);
						if(task.getState().equals("4")){
							Notasks.add(task);
						}
					}
					if(Notasks.size() == 0){
						Toast toast = Toast.makeText(context, "没有更多的数据", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// Runs even when nothing matched, so a reload that empties the list still
					// rebinds it.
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
	
	/**
	 * A field initializer, so it exists before initsetAdapter passes it to the adapter; position
	 * indexes Notasks because the adapter is built on that list.
	 */
	private FourPageAdapter.MyClickListener mListener = new FourPageAdapter.MyClickListener() {
		
		@Override
		public void myOnClick(int position, View v) {
			Task task = Notasks.get(position);
			intent = new Intent(context,MainAppraiseActivity.class);
			intent.putExtra("task", task);
	 	    startActivityForResult(intent, 1);
		}
	};
	
	protected void initsetAdapter() {
		fourPageAdapter = new FourPageAdapter(context, Notasks, mListener);
		listView.setAdapter(fourPageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Task task = Notasks.get(position);
				intent = new Intent(context,MainSendingTaskDetailAppraiseActivity.class);
				intent.putExtra("task", task);
				startActivityForResult(intent, 2);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes lead to the same reload; any other result, such as a cancelled child screen,
		// leaves the list as it is.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			loadRelativeLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			// The loading view is initialised again on the stored root view before the new
			// request.
			LoadingAnim.initLoadingView(view);
			requestMyRobTask();
		}else if(requestCode == 2 && resultCode == Activity.RESULT_OK){
			loadRelativeLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			LoadingAnim.initLoadingView(view);
			requestMyRobTask();
		}
		
	}

}

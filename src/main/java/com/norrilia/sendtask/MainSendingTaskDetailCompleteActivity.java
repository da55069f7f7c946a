/*
 * Detail screen for a finished task: it uses its own layout via getLayoutId. After the base
 * onCreate has bound the common fields and set task, it also shows the task's username and
 * telephone2.
 */
package com.norrilia.sendtask;

import android.os.Bundle;
import android.widget.TextView;

//已完成的任务详情：多显示跑腿者
public class MainSendingTaskDetailCompleteActivity extends MainSendingTaskDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.tv_username)).setText(task.getUsername());
		((TextView)findViewById(R.id.tv_userphone)).setText(task.getTelephone2());
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_sendingtask_complete_details;
	}
}

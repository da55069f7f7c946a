/*
 * Detail screen for a task awaiting the publisher's review. It relabels the bt_sure_finish button,
 * and its usermakesuer override opens MainAppraiseActivity for the same task. When that screen
 * returns RESULT_OK, this one passes RESULT_OK to its own caller and closes.
 */
package com.norrilia.sendtask;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

//待评价的任务详情：按钮改为去评价
public class MainSendingTaskDetailAppraiseActivity extends MainSendingTaskDetailFinishActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Button)findViewById(R.id.bt_sure_finish)).setText("去评价");
	}
	//去评价
	@Override
	protected void usermakesuer() {
		Intent intent = new Intent(this, MainAppraiseActivity.class);
		intent.putExtra("task", getIntent().getSerializableExtra("task"));
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			//返回上一个界面
			finish();
		}
	}
}

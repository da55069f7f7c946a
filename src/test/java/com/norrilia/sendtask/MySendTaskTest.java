/*
 * Covers the sender's task list screen, whose five tabs show tasks at states 0, 1, 3, 4 and 5 in
 * these tests. Each test logs in, posts tasks and moves them forward on the backend, opens the
 * screen, switches tab and waits for the list. A row button or a detail screen then moves a task
 * on, and results are passed back by hand so the tab reloads. The backend's own task list, matched
 * as raw JSON text, confirms each task's new state.
 */
package com.norrilia.sendtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的发布：五个页签按状态列出任务，行内按钮和详情推进任务
 */
public class MySendTaskTest extends BackendTest {
	private MainMySendtaskActivity host;

	/** 登录，发出 n 个任务（任务1…，taskid 1…）推进到 state，打开我的发布，点页签，等列表 */
	private ListView open(int tab, int state, int n) throws Exception {
		logIn();
		for (int i = 1; i <= n; i++) {
			String id = sendTask("任务" + i);
			if (state > 0) moveTo(id, state);
		}
		host = Robolectric.setupActivity(MainMySendtaskActivity.class);
		host.findViewById(tab).performClick();
		return rows(n);
	}

	/** 等页签的列表（重新）加载出 n 行 */
	private ListView rows(int n) {
		ListView[] l = new ListView[1];
		waitFor(() -> {
			// Looks the list up afresh each round because a reload may replace the tab's view. It
			// counts only when the list is visible and holds exactly n items.
			l[0] = host.findViewById(R.id.container).findViewById(R.id.myRobtask_listview);
			return l[0].getVisibility() == View.VISIBLE && l[0].getAdapter() != null && l[0].getAdapter().getCount() == n;
		});
		// Makes the ListView create its row views so that getChildAt returns real rows.
		shadowOf(l[0]).populateItems();
		return l[0];
	}

	private void button(ListView l, int row) {
		l.getChildAt(row).findViewById(R.id.tv_onclick).performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private <T extends Activity> T start(Class<T> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private boolean has(String id, String state) throws Exception {
		// Matches the exact field order of the backend's reply, e.g.
		// "taskid":"3","userid":"1","state":"1"; the same fields in another order would not match.
		return myTasks().contains("\"taskid\":\"" + id + "\",\"userid\":\"1\",\"state\":\"" + state + "\"");
	}

	@Test
	public void waitingTaskOpensItsDetailAndIsDeleted() throws Exception {
		ListView l = open(R.id.rabt_one, 0, 2);
		// Row 1 is task 2, so rows follow posting order; its detail shows the 20 that sendTask
		// set.
		shadowOf(l).performItemClick(1);
		Activity detail = start(MainSendingTaskDetailActivity.class, shadowOf(host).getNextStartedActivity());
		assertEquals("任务2", text(detail, R.id.tv_content));
		assertEquals("￥20元", text(detail, R.id.tv_money));
		// The button on row 0 deletes task 1, which leaves the backend and leaves a one-row list.
		button(l, 0);
		assertEquals("任务2", text(rows(1).getChildAt(0), R.id.tv_content));
		assertFalse(myTasks().contains("\"taskid\":\"1\""));
	}

	@Test
	public void runnerIsConfirmedFromTheRowAndFromTheDetail() throws Exception {
		// Task 1 is confirmed from its row and moves to state 2, leaving two rows; task 2 is then
		// confirmed from its detail screen.
		button(open(R.id.rabt_two, 1, 3), 0);
		shadowOf(rows(2)).performItemClick(0);
		Intent started = shadowOf(host).getNextStartedActivity();
		Activity sure = start(MainSendingTaskDetailSureActivity.class, started);
		assertEquals("跑腿小王", text(sure, R.id.tv_username));
		sure.findViewById(R.id.bt_sure_finish).performClick();
		waitFor(sure::isFinishing);
		// Handing back the detail's result code makes the tab reload, which leaves only task 3 at
		// state 1.
		shadowOf(host).receiveResult(started, shadowOf(sure).getResultCode(), null);
		assertEquals("任务3", text(rows(1).getChildAt(0), R.id.tv_content));
		assertTrue(has("1", "2") && has("2", "2") && has("3", "1"));
	}

	@Test
	public void finishedTaskIsConfirmedDoneFromTheRowAndFromTheDetail() throws Exception {
		// On the state-3 tab the row button moves task 1 to state 4.
		button(open(R.id.rabt_three, 3, 2), 0);
		assertEquals("任务2", text(rows(1).getChildAt(0), R.id.tv_content));
		assertTrue(has("1", "4") && has("2", "3"));
		shadowOf(rows(1)).performItemClick(0);
		Intent started = shadowOf(host).getNextStartedActivity();
		Activity finish = start(MainSendingTaskDetailFinishActivity.class, started);
		finish.findViewById(R.id.bt_sure_finish).performClick();
		waitFor(finish::isFinishing);
		shadowOf(host).receiveResult(started, shadowOf(finish).getResultCode(), null);
		// Once task 2 is confirmed from its detail, the tab reloads empty.
		rows(0);
		assertTrue(has("2", "4"));
	}

	@Test
	public void taskIsRatedThroughTheAppraiseScreen() throws Exception {
		// On the state-4 tab the row button opens the rating screen instead of calling the
		// backend.
		button(open(R.id.rabt_four, 4, 2), 0);
		Intent started = shadowOf(host).getNextStartedActivity();
		Activity rate = start(MainAppraiseActivity.class, started);
		View submit = rate.findViewById(R.id.bt_submit);
		// Submitting with no score, and then with a score but no text, is refused on the screen
		// with a toast each time, and task 1 stays at state 4.
		submit.performClick();
		assertEquals("请您为本次服务打分", ShadowToast.getTextOfLatestToast());
		rate.findViewById(R.id.rabt_two).performClick();
		submit.performClick();
		assertEquals("请您为本次服务写点内容", ShadowToast.getTextOfLatestToast());
		assertTrue(has("1", "4"));
		((EditText) rate.findViewById(R.id.et_appraise)).setText("准时");
		submit.performClick();
		waitFor(rate::isFinishing);
		shadowOf(host).receiveResult(started, shadowOf(rate).getResultCode(), null);
		assertEquals("任务2", text(rows(1).getChildAt(0), R.id.tv_content));
		// The second rating button is sent as score "3"; the third button, used below, is sent as
		// "2".
		assertTrue(has("1", "5") && myTasks().contains("\"comment\":\"准时\",\"score\":\"3\""));
	}

	@Test
	public void taskIsRatedFromItsDetail() throws Exception {
		shadowOf(open(R.id.rabt_four, 4, 1)).performItemClick(0);
		Intent started = shadowOf(host).getNextStartedActivity();
		Activity detail = start(MainSendingTaskDetailAppraiseActivity.class, started);
		detail.findViewById(R.id.bt_sure_finish).performClick();
		Intent toRate = shadowOf(detail).getNextStartedActivity();
		Activity rate = start(MainAppraiseActivity.class, toRate);
		rate.findViewById(R.id.rabt_three).performClick();
		((EditText) rate.findViewById(R.id.et_appraise)).setText("慢");
		rate.findViewById(R.id.bt_submit).performClick();
		waitFor(rate::isFinishing);
		// The rating result reaches the detail screen first, which then finishes and passes its
		// own result to the list.
		shadowOf(detail).receiveResult(toRate, shadowOf(rate).getResultCode(), null);
		assertTrue(detail.isFinishing());
		shadowOf(host).receiveResult(started, shadowOf(detail).getResultCode(), null);
		rows(0);
		assertTrue(has("1", "5") && myTasks().contains("\"comment\":\"慢\",\"score\":\"2\""));
	}

	@Test
	public void doneTaskOpensItsDetailWithTheRunner() throws Exception {
		// Detaching and reattaching the tab's fragment rebuilds its view; rows(1) then proves that
		// the reload does not add the task a second time.
		open(R.id.rabt_five, 5, 1);
		// 同一碎片重建视图：列表重新加载，不重复
		FragmentManager fm = host.getSupportFragmentManager();
		Fragment tab = fm.findFragmentById(R.id.container);
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		shadowOf(rows(1)).performItemClick(0);
		Activity detail = start(MainSendingTaskDetailCompleteActivity.class, shadowOf(host).getNextStartedActivity());
		assertEquals("任务1", text(detail, R.id.tv_content));
		assertEquals("跑腿小王", text(detail, R.id.tv_username));
		// The done detail shows the runner's name and phone as the backend serves them for RUNNER.
		assertEquals("13900000002", text(detail, R.id.tv_userphone));
	}

	@Test
	public void emptyTabAndNoAnswerAreTold() throws Exception {
		open(R.id.rabt_one, 0, 0);
		// An empty tab shows the no-more-data toast once its list has loaded.
		assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());
		// With the backend stopped, switching tab makes the request fail, and the screen must
		// report an unstable network.
		backend.stop();
		host.findViewById(R.id.rabt_two).performClick();
		waitFor(() -> "当前网络不稳定".equals(ShadowToast.getTextOfLatestToast()));
	}
}

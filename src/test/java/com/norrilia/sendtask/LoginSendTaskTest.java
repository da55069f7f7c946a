/*
 * Drives the login and task-posting screens that the home screen's first entry leads to, against
 * the test backend. Logged out, that entry opens login; logged in, it opens the posting screen,
 * whose address field starts from the saved "location" value. The tests check the toast shown
 * after each click, whether the screen finishes, and what ends up saved or on the backend.
 */
package com.norrilia.sendtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.norrilia.sendtask.bean.UserBean;
import com.norrilia.sendtask.url.GsonUtil;
import com.norrilia.sendtask.url.SharePrefUtil;
import com.norrilia.sendtask.util.UserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginSendTaskTest extends BackendTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** 点首页的第一个入口（发布任务），打开它启动的界面 */
	private <T extends Activity> T openFirstEntry(Class<T> cls) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 如首页定位所得，保存在 "location"
		SharePrefUtil.saveStringData(app, "location", "长江路8号");
		main.findViewById(R.id.ll_Click1).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Fails early when the entry led to another screen, such as login instead of posting
		// because logIn was not called.
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logsIn() {
		MainLoginActivity login = openFirstEntry(MainLoginActivity.class);
		type(login, R.id.user_name, "13800000001");
		type(login, R.id.user_password, "123456");
		login.findViewById(R.id.login).performClick();
		toast("登录成功");
		assertTrue(login.isFinishing());
		assertTrue(new UserUtil(app).isLogin());
		String saved = SharePrefUtil.getStringData(app, "UserSendData", "");
		// The saved reply must parse as a UserBean whose first data entry belongs to SENDER.
		assertEquals(SENDER, GsonUtil.jsonFromBean(saved, UserBean.class).getData().get(0).getUserid());
	}

	@Test
	public void refusedOrEmptyLoginSavesNothing() {
		MainLoginActivity login = openFirstEntry(MainLoginActivity.class);
		type(login, R.id.user_name, "13800000001");
		// Only the phone is filled in, so the empty-field check answers at once without a request
		// and the toast can be read directly.
		login.findViewById(R.id.login).performClick();
		assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_password, "654321");
		// With a wrong password the refusal comes from the backend, so the toast has to be waited
		// for.
		login.findViewById(R.id.login).performClick();
		toast("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(new UserUtil(app).isLogin());
	}

	@Test
	public void sendsTask() throws Exception {
		logIn();
		MainSendTaskActivity send = openFirstEntry(MainSendTaskActivity.class);
		EditText address = send.findViewById(R.id.tv_dingwei);
		assertEquals("长江路8号", address.getText().toString());
		// The prefilled address stays editable and is sent as typed: "长江路8号" plus "3楼".
		address.append("3楼");
		type(send, R.id.et_neirong, "取快递");
		type(send, R.id.et_money, "15");
		send.findViewById(R.id.tv_sendTask).performClick();
		toast("发布成功");
		assertTrue(send.isFinishing());
		JSONObject task = new JSONObject(myTasks()).getJSONArray("data").getJSONObject(0);
		assertEquals("取快递", task.getString("content"));
		// The money is stored as typed, "15", rather than the 20 that sendTask uses.
		assertEquals("15", task.getString("money"));
		assertEquals("长江路8号3楼", task.getString("address"));
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		logIn();
		MainSendTaskActivity send = openFirstEntry(MainSendTaskActivity.class);
		type(send, R.id.et_neirong, "取快递");
		type(send, R.id.et_money, "15");
		type(send, R.id.tv_dingwei, "");
		send.findViewById(R.id.tv_sendTask).performClick();
		assertEquals("请填写完整的任务信息", ShadowToast.getTextOfLatestToast());
		// Gives any stray request time to reach the backend before the task list is checked for
		// zero entries.
		Thread.sleep(300);
		assertFalse(send.isFinishing());
		assertEquals(0, new JSONObject(myTasks()).getJSONArray("data").length());
	}
}

/*
 * Base class for the Robolectric tests. Before each test it starts a fresh TaskBackend on a free
 * port and points the app at it through the "sendtask.server" system property; after each test it
 * stops that backend. Subclasses use call and post to act on the backend directly, as a runner's
 * app would or to prepare data. logIn stores a sender's login reply the way the login screen does.
 * sendTask and moveTo build tasks in a chosen state. waitFor pumps the main looper until a reply
 * from another thread has been handled.
 */
package com.norrilia.sendtask;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrilia.sendtask.url.SharePrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TaskBackend;

/**
 * 每个测试一个新的后台替身（本机空闲端口），ServerUrl 经系统属性指向它
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	/**
	 * SENDER is the user id that posts tasks and RUNNER the one that accepts them.
	 */
	protected static final String SENDER = "1", RUNNER = "2";
	protected TaskBackend backend;

	@Before
	public void startBackend() {
		// Port 0 lets the system choose a free port, so tests do not depend on a fixed one.
		backend = TaskBackend.start(0);
		System.setProperty("sendtask.server", backend.url());
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** 直接向后台发请求（跑腿者的应用或准备数据），返回应答 */
	protected String call(String method, String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(backend.url() + path).openConnection();
		conn.setRequestMethod(method);
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Responses with status 400 and above carry their body on the error stream, so an error
		// page such as a 404 still comes back as text instead of an exception.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		return body.toString("UTF-8");
	}

	protected String post(String path, String form) throws Exception {
		return call("POST", "/task/index.php/home/" + path, form);
	}

	/** 以发布者登录：保存后台的应答，如同登录界面 */
	protected void logIn() throws Exception {
		SharePrefUtil.saveStringData(RuntimeEnvironment.getApplication(), "UserSendData",
				post("User/login", "telephone=13800000001&password=123456"));
	}

	/** 发布一个任务，返回其 taskid */
	protected String sendTask(String content) throws Exception {
		String json = post("task/sendtask", "userID=" + SENDER + "&content=" + URLEncoder.encode(content, "UTF-8") + "&money=20&address=A");
		// Expects a reply shaped like {"data":[{"taskid":...}]} and returns the first element's
		// id.
		return new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("taskid");
	}

	/** 把任务推进到某个状态：1 由跑腿者接单，其余照后台路径 */
	protected void moveTo(String taskID, int state) throws Exception {
		// Every call posts the accept by RUNNER, and each later step runs only when state is at
		// least its number. State 3, for example, posts the accept, then state 2, then state 3; 4
		// adds the sender's confirmation and 5 a comment with score 1.
		post("task/ChangeTaskState", "taskID=" + taskID + "&state=1&userID=" + RUNNER);
		if (state >= 2) post("task/ChangeTaskState", "taskID=" + taskID + "&state=2");
		if (state >= 3) post("task/ChangeTaskState", "taskID=" + taskID + "&state=3");
		if (state >= 4) post("task/usermakesure", "taskID=" + taskID);
		if (state >= 5) post("task/addcomment", "taskID=" + taskID + "&comment=good&score=1");
	}

	/** 发布者的任务列表（后台的应答） */
	protected String myTasks() throws Exception {
		return call("GET", "/task/index.php/home/task/requestMyTask2?userID=" + SENDER, null);
	}

	/** 等其他线程的应答到达主线程 */
	protected static void waitFor(BooleanSupplier done) {
		// Polls for up to 10 seconds, idling the main looper before each check so posted callbacks
		// have run. The test fails when time runs out.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}
}

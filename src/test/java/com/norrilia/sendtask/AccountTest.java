/*
 * Exercises the account screen, reached from the home screen's third entry while logged in as the
 * sender. The tests cover picking an avatar from the album or the camera, the crop step and its
 * cancellations, editing the nickname and phone on their own screens, surviving non-JSON replies,
 * and logging out behind a confirm dialog. Screens are chained by hand: the intent a screen starts
 * is read from its shadow, the next screen is built from that intent, and its result is handed
 * back with receiveResult, as the system would.
 */
package com.norrilia.sendtask;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilia.sendtask.bean.Task;
import com.norrilia.sendtask.url.SharePrefUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTest {

	/**
	 * Opens the account screen through the home screen's entry, then clears the home screen's
	 * started-intent queue so leftovers cannot be mistaken for later starts.
	 */
	private MainUserAccountActivity account() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_Click3).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		shadowOf(main).clearNextStartedActivities();
		return Robolectric.buildActivity(MainUserAccountActivity.class, started).setup().get();
	}

	/**
	 * Clicks a button of the latest alert dialog, then idles the main looper so work posted by the
	 * click handler runs before the next check.
	 */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// 点头像，选动作表的第 item 项，返回随后启动的意图
	private static Intent sheet(Activity a, int item) {
		// The avatar row opens an action sheet whose content layout holds one child per option. In
		// these tests item 0 starts the camera and item 1 the album.
		a.findViewById(R.id.rl_head).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(item).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	// 打开修改界面，填入新值保存，把它的结果交回账户界面
	private static void change(MainUserAccountActivity a, int row, Class<? extends Activity> cls, int edit, String old, String value) {
		a.findViewById(row).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		Activity c = Robolectric.buildActivity(cls, started).setup().get();
		assertEquals(old, text(c, edit));
		((TextView) c.findViewById(edit)).setText(value);
		c.findViewById(R.id.btn_save).performClick();
		// The screen finishes only once the backend's reply has been handled, so the test waits
		// for it.
		waitFor(c::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(started, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void avatarFromAlbumIsCroppedShownUploadedAndLoaded() throws Exception {
		logIn();
		MainUserAccountActivity a = account();
		assertEquals("小明", text(a, R.id.tv_nikeName));
		assertEquals("13800000001", text(a, R.id.tv_tel));
		// Item 1 starts ACTION_PICK. Returning a content Uri must lead straight to a crop request
		// for that same Uri.
		Intent pick = sheet(a, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(pick, RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// The crop result carries a 140×180 bitmap in the "data" extra. assertSame then requires
		// the avatar view to show that exact object.
		Bitmap cut = Bitmap.createBitmap(140, 180, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, RESULT_OK, new Intent().putExtra("data", cut));
		assertSame(cut, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_head)).getDrawable()).getBitmap());
		waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// The upload is stored for user 1 as 1_header.png. A PNG file's signature bytes include
		// the text "PNG".
		assertTrue(call("GET", "/task/home/header/1_header.png", null).contains("PNG"));
		// 再进账户：从后台载入头像
		ImageView head = account().findViewById(R.id.iv_head);
		waitFor(() -> head.getDrawable() != null);
	}

	@Test
	public void cameraPhotoIsCroppedAndCancelledStepsChangeNothing() throws Exception {
		logIn();
		MainUserAccountActivity a = account();
		ShadowActivity s = shadowOf(a);
		Intent shot = sheet(a, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The camera returns no data, so the crop must use the output Uri that the capture intent
		// was given.
		s.receiveResult(shot, RESULT_OK, null);
		Intent crop = s.getNextStartedActivity();
		assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		// Three outcomes follow: a cancelled crop, OK with no intent, and OK with an empty intent.
		// None of them may start anything, set an image or upload, so the avatar stays empty and
		// the backend answers 404.
		s.receiveResult(crop, RESULT_CANCELED, null);
		// 裁剪没有交回图片
		s.receiveResult(crop, RESULT_OK, null);
		s.receiveResult(crop, RESULT_OK, new Intent());
		assertNull(s.getNextStartedActivity());
		assertNull(((ImageView) a.findViewById(R.id.iv_head)).getDrawable());
		assertTrue(call("GET", "/task/home/header/1_header.png", null).contains("404"));
		// 取消相册选择：不裁剪
		s.receiveResult(sheet(a, 1), RESULT_CANCELED, null);
		assertNull(s.getNextStartedActivity());
	}

	@Test
	public void newNicknameAndPhoneAreSavedAndShown() throws Exception {
		logIn();
		MainUserAccountActivity a = account();
		change(a, R.id.rl_nikeName, MainChangeNikeNameActivity.class, R.id.et, "小明", "大明");
		assertEquals("大明", text(a, R.id.tv_nikeName));
		change(a, R.id.rl_tel, MainChangeTelePhoneActivity.class, R.id.et_phone, "13800000001", "13800000009");
		assertEquals("13800000009", text(a, R.id.tv_tel));
		// Logging in with the new phone and the old password returns the new nickname, which
		// proves both edits reached the backend.
		assertTrue(post("User/login", "telephone=13800000009&password=123456").contains("大明"));
		String saved = SharePrefUtil.getStringData(a, "UserSendData", "");
		// The saved login reply is rewritten with the new values and keeps "code":200; the saved
		// text is the failure message.
		assertTrue(saved, saved.contains("大明") && saved.contains("13800000009") && saved.contains("\"code\":200"));
		// A new account screen reads the phone from that saved reply.
		assertEquals("13800000009", text(account(), R.id.tv_tel));
	}

	@Test
	public void replyThatIsNotJsonCrashesNoScreen() throws Exception {
		logIn();
		// Port 0 picks a free port. Each request gets status 200 with a six-byte "<html>" body,
		// and served is counted only after the reply is sent.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AtomicInteger served = new AtomicInteger();
		bad.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 6);
			ex.getResponseBody().write("<html>".getBytes());
			ex.close();
			served.incrementAndGet();
		});
		bad.start();
		// Points the app at this server. The next test's setup resets the property to its own
		// backend.
		System.setProperty("sendtask.server", "http://127.0.0.1:" + bad.getAddress().getPort());
		// Extras the edit screens read on start: the user id, current nickname and current phone.
		Intent edit = new Intent().putExtra("userID", SENDER).putExtra("Nickname", "小明").putExtra("PhoneNumble", "13800000001");
		// A Task holding only taskid "1" is enough for the rating screen.
		Intent rate = new Intent().putExtra("task", new Gson().fromJson("{\"taskid\":\"1\"}", Task.class));
		Activity[] screens = { Robolectric.buildActivity(MainChangeNikeNameActivity.class, edit).setup().get(),
				Robolectric.buildActivity(MainChangeTelePhoneActivity.class, edit).setup().get(),
				Robolectric.buildActivity(MainAppraiseActivity.class, rate).setup().get() };
		// A score and some text are filled in so the rating screen passes its own checks and sends
		// its request.
		screens[2].findViewById(R.id.rabt_one).performClick();
		((TextView) screens[2].findViewById(R.id.et_appraise)).setText("好");
		int[] save = { R.id.btn_save, R.id.btn_save, R.id.bt_submit };
		// For each screen the test clicks save, waits until the server has answered that request,
		// and gives the app 300 ms to handle the reply. It then runs the main looper and requires
		// the screen to still be open.
		for (int i = 0; i < 3; i++) {
			screens[i].findViewById(save[i]).performClick();
			int n = i + 1;
			waitFor(() -> served.get() == n);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(screens[i].isFinishing());
		}
		// The task list, fed the same HTML, must also start and then report that there is no more
		// data.
		Robolectric.setupActivity(MainMySendtaskActivity.class);
		waitFor(() -> "没有更多的数据".equals(ShadowToast.getTextOfLatestToast()));
		bad.stop(0);
	}

	@Test
	public void logOutAsksFirstThenClearsUserAndOpensLogin() throws Exception {
		logIn();
		MainUserAccountActivity a = account();
		a.findViewById(R.id.but_Loggedout).performClick();
		// The negative answer keeps the saved user and leaves the screen open.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNotEquals("", SharePrefUtil.getStringData(a, "UserSendData", ""));
		assertFalse(a.isFinishing());
		a.findViewById(R.id.but_Loggedout).performClick();
		// The positive answer removes the saved user, starts login and finishes the account
		// screen.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", SharePrefUtil.getStringData(a, "UserSendData", ""));
		assertEquals(MainLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}

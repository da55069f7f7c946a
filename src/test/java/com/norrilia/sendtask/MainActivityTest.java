/*
 * Checks the home screen. Its banner of four images advances every three seconds, with one dot
 * marking the current page. It runs one location lookup, shows the result and saves it under
 * "location". Its four entries lead to login until a user is saved. Two back presses within two
 * seconds exit. Time is advanced with the main looper's idleFor, and exit is caught by a temporary
 * SecurityManager that records the status passed to System.exit.
 */
package com.norrilia.sendtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilia.sendtask.url.SharePrefUtil;

import java.security.Permission;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends BackendTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 定位的结果（fix 为 null 时不给 GPS 定位） */
	private String locate(Location fix) throws Exception {
		// Polls for up to 30 seconds while the result still reads as in progress. Each round feeds
		// the same GPS fix when one is given and advances the looper by half a second.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		TextView result = start().findViewById(R.id.tv_result);
		assertEquals("正在定位...", result.getText().toString());
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && "正在定位...".equals(result.getText().toString())) {
			if (fix != null) {
				shadowOf(lm).simulateLocation(fix);
			}
			idle(500);
			Thread.sleep(20);
		}
		return result.getText().toString();
	}

	/**
	 * Returns the index of the only enabled dot, or -1 when none is; a second enabled dot fails
	 * the test.
	 */
	private static int dot(MainActivity a) {
		LinearLayout dots = a.findViewById(R.id.dot_layout);
		int on = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (dots.getChildAt(i).isEnabled()) {
				assertEquals(-1, on);
				on = i;
			}
		}
		return on;
	}

	@Test
	public void bannerMovesEvery3sItsDotFollowing() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = home.get();
		assertEquals(4, ((LinearLayout) a.findViewById(R.id.dot_layout)).getChildCount());
		assertEquals(0, dot(a));
		// At 2.9 s the first dot is still on; the next 100 ms reaches the first 3-second move.
		idle(2900);
		assertEquals(0, dot(a));
		ViewGroup pager = a.findViewById(R.id.viewPager);
		Set<Integer> shown = new HashSet<>();
		for (int i = 1; i <= 4; i++) {
			// The first step of 100 ms reaches 3 s in total and later steps add 3 s each, so the
			// dot goes 1, 2, 3 and wraps to 0 on the fourth move, which is i % 4.
			idle(i == 1 ? 100 : 3000);
			assertEquals(i % 4, dot(a));
			for (int c = 0; c < pager.getChildCount(); c++) {
				// Collects the drawable resource of every page the pager currently holds, so after
				// a full cycle all four banner images must have appeared.
				shown.add(shadowOf(((ImageView) pager.getChildAt(c)).getDrawable()).getCreatedFromResId());
			}
		}
		assertEquals(Set.of(R.drawable.top_banner_android1, R.drawable.top_banner_android2,
				R.drawable.top_banner_android3, R.drawable.top_banner_android4), shown);
		// 界面销毁后不再轮播
		home.destroy();
		// Six seconds would cover two moves if the banner kept running, yet the dot must stay at
		// 0, where the fourth move left it.
		idle(6000);
		assertEquals(0, dot(a));
	}

	@Test
	public void locatesOnceShowsAndSavesTheFix() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// The display lists longitude and then latitude, while the saved string puts latitude
		// first.
		assertEquals("定位成功\n经度: 2.35\n纬度: 48.85", locate(fix));
		assertEquals("纬度48.85,经度2.35", SharePrefUtil.getStringData(app, "location", null));
	}

	@Test
	public void withoutPermissionLocatingFails() throws Exception {
		SharePrefUtil.saveStringData(app, "location", "old");
		String shown = locate(null);
		// Without location permissions the lookup reports error code 12. The earlier "old" value
		// is replaced by the empty string that getLocation returns on failure.
		assertTrue(shown, shown.startsWith("定位失败\n错误码: 12\n错误信息: "));
		assertEquals("", SharePrefUtil.getStringData(app, "location", null));
	}

	@Test
	public void entriesAskToLogInFirst() throws Exception {
		int[] entries = { R.id.ll_Click1, R.id.ll_Click2, R.id.ll_Click3, R.id.ll_Click4 };
		Class<?>[] screens = { MainSendTaskActivity.class, MainMySendtaskActivity.class,
				MainUserAccountActivity.class, MainSettingActivity.class };
		MainActivity a = start();
		for (int i = 0; i < 4; i++) {
			a.findViewById(entries[i]).performClick();
			// Nothing is saved under "UserSendData" yet, so each of the four entries opens login.
			assertEquals(MainLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// After logIn the same home instance sends each entry to its own screen, so the login
		// check is made at click time.
		logIn();
		for (int i = 0; i < 4; i++) {
			a.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backTwiceWithin2sLeaves() throws Exception {
		MainActivity a = start();
		SecurityManager old = System.getSecurityManager();
		int[] status = { -1 };
		// Allows every permission but turns System.exit into a SecurityException after recording
		// its status, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			back(a);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			// Cleared so the next checks can prove that the second press shows no toast.
			ShadowToast.reset();
			try {
				back(a);
			} catch (SecurityException e) {
			}
			assertEquals(0, status[0]);
			assertEquals(0, ShadowToast.shownToastCount());
			// After more than 2 s the next press counts as a first press again: the toast shows
			// and nothing exits.
			Thread.sleep(2200);
			status[0] = -1;
			back(a);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertEquals(-1, status[0]);
		} finally {
			// Restored even when a check fails, so later tests run without the exit hook.
			System.setSecurityManager(old);
		}
	}

	private static void back(MainActivity a) {
		// Sends both the down and up events, as a real key press does.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}

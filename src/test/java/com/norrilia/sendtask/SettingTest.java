package com.norrilia.sendtask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends BackendTest {

	private MainSettingActivity settings() throws Exception {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_Click4).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		shadowOf(main).clearNextStartedActivities();
		return Robolectric.buildActivity(MainSettingActivity.class, started).setup().get();
	}

	@Test
	public void clearCacheShowsItsSizeAndEmptiesIt() throws Exception {
		MainSettingActivity s = settings();
		File cache = s.getCacheDir(), sub = new File(cache, "img");
		sub.mkdirs();
		Files.write(new File(cache, "a").toPath(), new byte[1024]);
		Files.write(new File(sub, "b").toPath(), new byte[1536]);
		s.findViewById(R.id.ll_clear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.5KB缓存是否要清除？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cache.list().length);
		assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsSentAndEmptyIsRefused() throws Exception {
		MainSettingActivity s = settings();
		s.findViewById(R.id.ll_feedback).performClick();
		MainFeedBackActivity f = Robolectric.buildActivity(MainFeedBackActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		f.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_feedBackContent)).setText("希望加上夜间模式");
		f.findViewById(R.id.tv_submit).performClick();
		waitFor(f::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}

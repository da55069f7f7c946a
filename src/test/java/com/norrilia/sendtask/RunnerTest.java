package com.norrilia.sendtask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilia.sendtask.bean.Task;
import com.norrilia.sendtask.bean.TaskBean;
import com.norrilia.sendtask.url.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RunnerTest extends BackendTest {

	/** 发布者的任务，如同各页从 requestMyTask2 的应答取得 */
	private Task task(String content) throws Exception {
		for (Task t : GsonUtil.jsonFromBean(myTasks(), TaskBean.class).getData()) {
			if (t.getContent().equals(content)) return t;
		}
		return null;
	}

	private Activity start(Class<? extends Activity> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 从详情页点“查看”，打开跑腿人页并等到服务记录 */
	private ListView lookUp(Activity detail) {
		detail.findViewById(R.id.bt_lookuserinfo).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainPersonalResumeActivity.class.getName(), next.getComponent().getClassName());
		Activity page = start(MainPersonalResumeActivity.class, next);
		assertEquals("跑腿小王", text(page, R.id.tv_username));
		assertEquals("13900000002", text(page, R.id.tv_userphone));
		ListView list = page.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private Activity row(ListView list, int pos) {
		list.performItemClick(null, pos, pos);
		return start(MainServeDetailActivity.class, shadowOf((Activity) list.getContext()).getNextStartedActivity());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void callAndLookUpTheRunner() throws Exception {
		logIn();
		moveTo(sendTask("买咖啡"), 1);
		Activity sure = start(MainSendingTaskDetailSureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainSendingTaskDetailSureActivity.class).putExtra("task", task("买咖啡")));
		sure.findViewById(R.id.img_callPhone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要拨打 跑腿小王:13900000002电话？",
				((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(sure).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());

		ListView list = lookUp(sure);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("买咖啡", list.getAdapter().getItem(0));
		assertEquals("服务内容：买咖啡", text(row(list, 0), R.id.tv_servecontext));
	}

	@Test
	public void servedTaskShowsCommentAndScore() throws Exception {
		logIn();
		String done = sendTask("取快递");
		moveTo(done, 3);
		moveTo(sendTask("买花"), 5);
		Task finished = task("取快递");
		ListView list = lookUp(start(MainSendingTaskDetailFinishActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainSendingTaskDetailFinishActivity.class).putExtra("task", finished)));
		assertEquals(2, list.getAdapter().getCount());

		Activity open = row(list, 0);
		assertEquals("服务时间：" + finished.getTime3(), text(open, R.id.tv_servetime));
		assertEquals("A", text(open, R.id.tv_address));
		assertEquals("服务价格：20元", text(open, R.id.tv_serveprice));
		assertEquals("(手续费：2.0元)", ((TextView) open.findViewById(R.id.tv_commission)).getHint().toString());
		assertEquals("暂无评论", text(open, R.id.tv_evaluate));
		assertEquals("暂无评分", text(open, R.id.tv_Score));

		Activity rated = row(list, 1);
		assertEquals("服务内容：买花", text(rated, R.id.tv_servecontext));
		assertEquals("good", text(rated, R.id.tv_evaluate));
		Spanned score = (Spanned) ((TextView) rated.findViewById(R.id.tv_Score)).getText();
		assertEquals("好评/差评/一般", score.toString());
		ForegroundColorSpan[] spans = score.getSpans(0, score.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0xFFFF0000, spans[0].getForegroundColor());
		assertEquals("好评", score.subSequence(score.getSpanStart(spans[0]), score.getSpanEnd(spans[0])).toString());
	}

	@Test
	public void runnerPageWithoutAnswer() throws Exception {
		logIn();
		moveTo(sendTask("买咖啡"), 1);
		Activity sure = start(MainSendingTaskDetailSureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainSendingTaskDetailSureActivity.class).putExtra("task", task("买咖啡")));
		sure.findViewById(R.id.bt_lookuserinfo).performClick();
		backend.stop();
		start(MainPersonalResumeActivity.class, shadowOf(sure).getNextStartedActivity());
		waitFor(() -> "当前网络不稳定".equals(ShadowToast.getTextOfLatestToast()));
	}
}

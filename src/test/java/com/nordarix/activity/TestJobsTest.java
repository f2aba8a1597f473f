package com.nordarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.TestSupport;
import com.nordarix.bean.MBIT_Question;
import com.nordarix.common.DBManager;
import com.nordarix.stubs.ServerStub;
import com.nordarix.widget.CustomDialog;
import com.nordarix.widget.TasksCompletedView;
import com.nordarix.wxapi.WXEntryActivity;

/** The personality test jobs (take, resume, previous result), TestResult, the screens nothing opens. */
public class TestJobsTest extends TestSupport {

	private static final String UNANSWERED = "这道题还没有答完哦";

	/** The first (E,S,T,J) or the second (I,N,F,P) letter of each question's pair. */
	private static Function<MBIT_Question, String> letters(boolean first) {
		return q -> "ESTJ".contains(q.getItem_a_type()) == first ? q.getItem_a_type() : q.getItem_b_type();
	}

	/** Evens each pair out: the letter chosen fewer times so far; on equal counts letters(firstOnTie). */
	private static Function<MBIT_Question, String> balanced(boolean firstOnTie) {
		final Map<String, Integer> n = new HashMap<String, Integer>();
		final Function<MBIT_Question, String> tie = letters(firstOnTie);
		return q -> {
			int a = n.getOrDefault(q.getItem_a_type(), 0), b = n.getOrDefault(q.getItem_b_type(), 0);
			String l = a == b ? tie.apply(q) : a < b ? q.getItem_a_type() : q.getItem_b_type();
			n.merge(l, 1, Integer::sum);
			return l;
		};
	}

	/** Answers questions from..to as a user: taps the option of the letter pick names, then 下一题 / 查看结果. */
	private static void answer(Test t, int from, int to, Function<MBIT_Question, String> pick) {
		DBManager db = DBManager.getDBManager(t, "mbit.db");
		for (int i = from; i <= to; i++) {
			MBIT_Question q = db.getMBIT_QuestionById(i);
			assertEquals(q.getTitle(), text(t, R.id.test_question_title));
			click(t, pick.apply(q).equals(q.getItem_a_type()) ? R.id.test_question_item_1 : R.id.test_question_item_2);
			click(t, R.id.test_question_btn_next);
		}
	}

	/** What the progress ring shows ("n/94"). */
	private static String ring(Test t) throws Exception {
		Field f = TasksCompletedView.class.getDeclaredField("mText");
		f.setAccessible(true);
		return (String) f.get(t.findViewById(R.id.test_question_tasks_view));
	}

	/** The type code of the result page the screen opened. */
	private static String resultCode(Test t) {
		Intent page = nextStarted(t);
		assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
		return page.getStringExtra("media_url").replaceAll("/web/mbti/(\\w+)\\.html", "$1");
	}

	private static ActivityController<Test> test(Intent intent) {
		return start(Test.class, intent);
	}

	private static Test test() {
		return test(null).get();
	}

	/** The CustomDialog on screen: checks its message and taps the button labelled button. */
	private static void dialog(String message, String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CustomDialog && d.isShowing());
		assertEquals(message, ((TextView) d.findViewById(R.id.widget_dialog_custom_tv_message)).getText().toString());
		for (int id : new int[] { R.id.widget_dialog_custom_btn_sure, R.id.widget_dialog_custom_btn_cancel })
			if (((TextView) d.findViewById(id)).getText().toString().equals(button))
				d.findViewById(id).performClick();
		idle();
	}

	// Take the personality test (and the previous result from the local record)
	@org.junit.Test
	public void takeTestAndSeeResult() throws Exception {
		loginNewUser("13800000052", "小测");
		Tools tools = open(Tools.class);
		click(tools, R.id.id_tools_zycs);
		ActivityController<Test> c = test(nextStarted(tools));
		Test t = c.get();
		waitFor(() -> ServerStub.lastRequest("load_user_test_record") != null);
		assertEquals(View.GONE, t.findViewById(R.id.test_btn_result).getVisibility());
		click(t, R.id.test_start);
		assertEquals("1/94", ring(t));
		answer(t, 1, 93, letters(true));
		assertEquals("94/94", ring(t));
		assertEquals("查看结果", text(t, R.id.test_question_btn_next));
		answer(t, 94, 94, letters(true));
		Intent page = nextStarted(t);
		assertEquals("/web/mbti/ESTJ.html", page.getStringExtra("media_url"));
		assertEquals("/web/mbti/images/estj.png", page.getStringExtra("media_img"));
		assertEquals("务实果断，善于组织。", page.getStringExtra("media_desc"));
		MyWebView w = open(MyWebView.class, page);
		assertEquals("我的职业类型是：务实管理型", text(w, R.id.mywebview_title));
		assertEquals("http://www.campus-portal.example/web/mbti/ESTJ.html",
				shadowOf((WebView) w.findViewById(R.id.mywebview_wv)).getLastLoadedUrl());
		assertTrue(new String(new java.net.URL(shadowOf((WebView) w.findViewById(R.id.mywebview_wv)).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8").contains("务实管理型</h3><p>务实果断，善于组织。"));
		waitFor(() -> ServerStub.lastRequest("add_user_test_record") != null);
		assertEquals("ESTJ", ServerStub.lastRequest("add_user_test_record").get("code"));
		assertEquals(app().getLoginUid() + "", ServerStub.lastRequest("add_user_test_record").get("uid"));
		// back from the result page: the start screen with 查看结果, no offer to resume
		c.pause().stop().restart().start().resume();
		idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals(View.VISIBLE, t.findViewById(R.id.test_btn_result).getVisibility());
		click(t, R.id.test_btn_result);
		assertEquals("ESTJ", resultCode(t));
	}

	// Resume or abandon the test
	@org.junit.Test
	public void resumeOrRestartUnfinishedTest() throws Exception {
		Test t = test();
		click(t, R.id.test_start);
		answer(t, 1, 47, letters(false));
		assertEquals("48/94", ring(t));
		// the user leaves; the screen opened again offers to go on
		t = test();
		dialog("是否继续未完成的测试？", "确定");
		assertEquals("48/94", ring(t));
		answer(t, 48, 94, letters(true));
		assertEquals("INFJ", resultCode(t)); // the 47 answers before leaving still count
		// start again instead
		t = test();
		click(t, R.id.test_start);
		answer(t, 1, 3, letters(true));
		t = test();
		dialog("是否继续未完成的测试？", "取消");
		click(t, R.id.test_start);
		assertEquals("1/94", ring(t));
	}

	// My previous test result from the stand-in: a record taken on another phone
	@org.junit.Test
	public void seePreviousResultFromServer() throws Exception {
		loginNewUser("13800000054", "小果");
		app().uploadUserMBITResult(app().getLoginUid() + "", "ENFJ");
		final Test t = test();
		waitFor(() -> t.findViewById(R.id.test_btn_result).getVisibility() == View.VISIBLE);
		assertEquals(app().getLoginUid() + "", ServerStub.lastRequest("load_user_test_record").get("uid"));
		click(t, R.id.test_btn_result);
		Intent page = nextStarted(t);
		assertEquals("/web/mbti/ENFJ.html", page.getStringExtra("media_url"));
		assertEquals("我的职业类型是：热情引导型", page.getStringExtra("media_title"));
		assertEquals("ENFJ", app().getLocalMBIT_Record().getCode());
	}

	// scoring: one count per answer by letter, 上一题 takes it back (also from question 94), ties → second letter
	@org.junit.Test
	public void scoringRules() throws Exception {
		Test t = test();
		click(t, R.id.test_start);
		answer(t, 1, 1, q -> "E");
		click(t, R.id.test_question_btn_pre);
		assertEquals("1/94", ring(t));
		Function<MBIT_Question, String> pick = balanced(false);
		answer(t, 1, 93, pick); // question 93 (I/E) answered E: E 12, I 12
		click(t, R.id.test_question_btn_next);
		assertEquals(UNANSWERED, ShadowToast.getTextOfLatestToast());
		click(t, R.id.test_question_btn_pre);
		assertEquals("93/94", ring(t));
		assertEquals("下一题", text(t, R.id.test_question_btn_next));
		answer(t, 93, 93, q -> "E");
		answer(t, 94, 94, pick);
		// E:I 12:12 and S:N 12:12 give the second letter; F 12:11, P 12:11
		assertEquals("INFP", resultCode(t));
	}

	// checks while testing: an unanswered question, 上一题 on question 1, leaving the test
	@org.junit.Test
	public void unansweredAndLeaving() throws Exception {
		Test t = test();
		click(t, R.id.test_start);
		click(t, R.id.test_question_btn_next);
		assertEquals(UNANSWERED, ShadowToast.getTextOfLatestToast());
		click(t, R.id.test_question_btn_pre);
		assertEquals("1/94", ring(t));
		answer(t, 1, 1, letters(true));
		click(t, R.id.test_question_btn_pre);
		ShadowToast.reset();
		click(t, R.id.test_question_btn_next); // the choice must be made again
		assertEquals(UNANSWERED, ShadowToast.getTextOfLatestToast());
		assertEquals("1/94", ring(t));
		t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		dialog("是否结束本次测试？", "取消");
		assertFalse(t.isFinishing());
		assertEquals("1/94", ring(t));
		click(t, R.id.test_question_back);
		dialog("是否结束本次测试？", "确定");
		assertNotNull(t.findViewById(R.id.test_start));
		test(); // ended on purpose: no offer to resume
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(t.isFinishing());
	}

	// TestResult started directly
	@org.junit.Test
	public void nativeResultPage() {
		TestResult r = open(TestResult.class, new Intent(app(), TestResult.class).putExtra("result_code", "INTJ"));
		assertEquals("独立谋划型", text(r, R.id.test_result_title));
		assertEquals("独立思考，善于长远规划。", text(r, R.id.test_result_desc));
		assertEquals("INTJ", text(r, R.id.test_result_code));
		assertEquals("         你独立、理性，喜欢思考复杂的问题。\n\n         你目标清楚，善于制订长远计划并坚持执行。",
				text(r, R.id.test_result_tv_personality));
		assertEquals("需要分析和规划的领域，如科研、技术、管理。", text(r, R.id.test_result_tv_feild));
		assertTrue(text(r, R.id.test_result_tv_occupation).startsWith("● 适合职位：科研人员\n● 适合专业：物理学、数学\n\n"));
		assertEquals("● 思维严密\n\n● 独立自信\n\n● 目标明确", text(r, R.id.test_result_tv_advantage));
		assertTrue(text(r, R.id.test_result_tv_suggest).endsWith("         ● 学会接受不同意见\n"));
		click(r, R.id.test_result_btn_share);
		assertEquals("立即分享给小伙伴", ShadowToast.getTextOfLatestToast());
		click(r, R.id.test_result_back);
		assertTrue(r.isFinishing());
	}

	// Energy, ScreenOut, ChooseSchool started directly
	@org.junit.Test
	public void screensNothingOpens() {
		Energy e = open(Energy.class);
		click(e, R.id.energy_back);
		assertTrue(e.isFinishing());
		ScreenOut s = open(ScreenOut.class);
		click(s, R.id.screen_out_ll_area);
		assertEquals(View.VISIBLE, s.findViewById(R.id.screen_out_lv_area).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.screen_out_lv_class).getVisibility());
		int selected = ((TextView) s.findViewById(R.id.screen_out_tv_area)).getCurrentTextColor();
		click(s, R.id.screen_out_ll_class);
		assertEquals(View.GONE, s.findViewById(R.id.screen_out_lv_area).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.screen_out_lv_class).getVisibility());
		assertEquals(selected, ((TextView) s.findViewById(R.id.screen_out_tv_class)).getCurrentTextColor());
		assertTrue(selected != ((TextView) s.findViewById(R.id.screen_out_tv_area)).getCurrentTextColor());
		click(s, R.id.screen_out_back);
		assertTrue(s.isFinishing());
		assertFalse(open(ChooseSchool.class).isFinishing());
	}

	// Back from a WeChat share
	@org.junit.Test
	public void wechatCallbackCloses() {
		assertTrue(open(WXEntryActivity.class).isFinishing());
	}
}

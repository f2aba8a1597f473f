/*
 * Drives the question-and-answer screens end to end. This covers Main's latest and hot lists,
 * asking with pictures in PostQA, and answering, replying, liking, collecting and deleting in
 * QADetail. It also covers searching in SearchQA and the MyQA and MyMessage lists. The helpers
 * mimic user input such as typing, pull gestures, gallery picks and dialog buttons. follow() turns
 * each intent a screen fires into the next opened screen, so a test walks through the app as a
 * user would. Results meant for Main are handed over with receiveResult, requests are checked
 * through ServerStub, and waitFor polls for background work.
 */
package com.nordarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.TestSupport;
import com.nordarix.bean.User;
import com.nordarix.common.CyptoUtils;
import com.nordarix.stubs.ServerStub;

/** The question jobs: the lists, asking, answering, liking, collecting, deleting, searching, messages. */
public class QAJobsTest extends TestSupport {

	/** A seed question of 楚楚 with two answers (the second replies to the first, by 小北). */
	private static final String Q1 = "理科考了600分，能报哪些学校？";

	// ---- steps ----

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Text of view id in the row at position of the list, as the list shows it. */
	private static String row(ListView lv, int position, int id) {
		return ((TextView) rowView(lv, position).findViewById(id)).getText().toString();
	}

	private static View rowView(ListView lv, int position) {
		// Builds the row fresh from the adapter rather than reading a child on screen, so rows
		// scrolled out of view can still be read.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Waits until the adapter exists and holds exactly n rows. The null check matters for lists
	 * whose adapter is set only after their first load.
	 */
	private static void waitCount(final ListView lv, final int n) throws Exception {
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	private static void waitToast(final String s) throws Exception {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads the message of the latest custom dialog, such as the login prompt.
	 */
	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_custom_tv_message)).getText().toString();
	}

	/** Taps the positive (or negative) button of the latest CustomDialog. */
	private static void confirm(boolean yes) {
		// Idling after the click runs whatever the button posted to the main looper before the
		// test checks its results.
		ShadowDialog.getLatestDialog().findViewById(yes ? R.id.widget_dialog_custom_btn_sure : R.id.widget_dialog_custom_btn_cancel).performClick();
		idle();
	}

	/** Opens the screen started by from (the intent it fired), for result when it was. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Fails the test if from started nothing or started a different screen. Otherwise it opens
		// that very intent so its extras reach cls.
		Intent i = nextStarted(from);
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	/** Logs user phone back in (loginNewUser can't: the account exists). */
	private static void relogin(String phone) throws Exception {
		// Logs in with the password every test account shares, encoded the way the app encodes it.
		// It then saves and reloads the login state so the app treats phone as the current user.
		User u = app().userLogin(phone, CyptoUtils.encode("ENCRYPTION_KEY_PLACEHOLDER", "secret1"));
		app().saveLoginInfo(u);
		app().initLoginInfo();
	}

	private static Main openMainQA() throws Exception {
		Main main = open(Main.class);
		// Waits for rows in the latest list, because openDetail and the tests read it straight
		// away.
		waitFor(() -> list(main, R.id.qa_lv_zuixin).getAdapter().getCount() > 0);
		return main;
	}

	/** Opens QADetail the way Main's 问答 row does, for the row whose text is content. */
	private static QADetail openDetail(Main main, String content) throws Exception {
		ListView lv = list(main, R.id.qa_lv_zuixin);
		// Finds the row by its content text rather than by position, because earlier posts in a
		// test push the seed questions down.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (row(lv, i, R.id.list_item_qa_content).equals(content)) {
				lv.performItemClick(rowView(lv, i), i, i);
				QADetail d = follow(main, QADetail.class);
				// The second condition covers the logged-in user's own question, which may have no
				// answers yet but shows its delete button.
				waitFor(() -> ((ListView) d.findViewById(R.id.qadetail_reply_list)).getAdapter().getCount() > 0
						|| d.findViewById(R.id.qadetail_delete).getVisibility() == View.VISIBLE);
				return d;
			}
		throw new AssertionError("no row " + content);
	}

	/** A picture file of size bytes, as the gallery would give its path. */
	private static Uri photo(String name, int size) throws Exception {
		// Writes size zero bytes into the app cache dir and returns a file uri to it. Only the
		// name and size differ between the pictures the tests use.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream o = new FileOutputStream(f);
		o.write(new byte[size]);
		o.close();
		return Uri.fromFile(f);
	}

	/** 添加图片 → 从相册选择 → the gallery answers with uri. */
	private static void pickPhoto(PostQA p, Uri uri) {
		// Opens the add-picture dialog and picks its first option, which fires ACTION_GET_CONTENT.
		// The test then answers that intent as the gallery would, with no data when uri is null.
		click(p, R.id.postqa_img_add);
		ShadowDialog.getLatestDialog().findViewById(R.id.view_choose_sex_1).performClick();
		Intent pick = nextStarted(p);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, uri == null ? null : new Intent().setData(uri));
		idle();
	}

	/** A user's pull-up at the list's bottom (RefreshLayout loads more). */
	private static void pullUp(View refresh, ListView lv) {
		// Scrolls to the last row first, since more rows load only when the list sits at its
		// bottom. The touch then moves 400 pixels upward within 50 ms.
		scrollTo(lv, lv.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
		idle();
	}

	/** A user's pull-down at the list's top; the spinner's end (drawn only on a device) calls the listener. */
	private static void pullDown(SwipeRefreshLayout refresh, ListView lv) throws Exception {
		scrollTo(lv, 0);
		long t = SystemClock.uptimeMillis();
		// Dragging from y 50 down to 800 in 100-pixel steps crosses the refresh distance, so the
		// layout enters refreshing. The listener is then called through mListener, because on a
		// device only the spinner's end would call it.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 800; y += 100)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
		assertTrue(refresh.isRefreshing());
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
	}

	private static void scrollTo(ListView lv, int position) {
		lv.setSelection(position);
		// Advancing the main looper by 100 ms lets the selection settle and the scroll callbacks
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	// ---- one test per job ----

	/** 最新 and 最热 lists, toggle, load more, refresh. */
	@Test
	public void browseLatestAndHotQuestions() throws Exception {
		loginNewUser("13800000030", "甲");
		// 21 posts push the seed questions past the first page of 20, so 问题21, the newest, is row
		// 0 of the latest list.
		for (int i = 1; i <= 21; i++)
			post("问题" + i);
		Main main = openMainQA();
		ListView latest = list(main, R.id.qa_lv_zuixin), hot = list(main, R.id.qa_lv_zuire);
		waitCount(latest, 20);
		assertEquals("问题21", row(latest, 0, R.id.list_item_qa_content));
		// The toggle hides the latest layout and shows the hot one. Hot is ordered differently, so
		// Q1 tops it instead of the newest post.
		click(main, R.id.qa_rl_toggle);
		assertEquals("最热", text(main, R.id.qa_btn_toggle));
		assertEquals(View.VISIBLE, main.findViewById(R.id.qa_refeshlayout_zuire).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.qa_refeshlayout_zuixin).getVisibility());
		waitCount(hot, 20);
		assertEquals(Q1, row(hot, 0, R.id.list_item_qa_content));
		// Loading more on hot asks for page 1 and adds 4 rows, so the count goes from 20 to 24.
		pullUp(main.findViewById(R.id.qa_refeshlayout_zuire), hot);
		waitCount(hot, 24);
		assertEquals("1", ServerStub.lastRequest("qa_list").get("pageIndex"));
		post("问题22");
		// A pull-down on the hot tab also reloads the latest list, so 问题22 reaches its top, while
		// hot falls back to one page of 20.
		pullDown((SwipeRefreshLayout) main.findViewById(R.id.qa_refeshlayout_zuire), hot);
		waitFor(() -> row(latest, 0, R.id.list_item_qa_content).equals("问题22"));
		waitCount(hot, 20);
	}

	/** Ask with three photos; the stand-in gets img0..img2; Main's list shows the question. */
	@Test
	public void askWithThreePhotos() throws Exception {
		loginNewUser("13800000037", "乙");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with an SD card
		Main main = openMainQA();
		click(main, R.id.qa_write);
		PostQA p = follow(main, PostQA.class);
		for (int i = 0; i < 3; i++)
			pickPhoto(p, photo("p" + i + ".jpg", i == 0 ? 150 * 1024 : 1000)); // the first one is compressed
		// After the third pick the three slots are full, so the add button and its label hide.
		assertEquals(View.VISIBLE, p.findViewById(R.id.postqa_img_3).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.postqa_img_add).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.postqa_img_add_word).getVisibility());
		type(p, R.id.postqa_content, "宿舍有空调吗？");
		click(p, R.id.postqa_post);
		waitToast("发布成功");
		assertTrue(p.isFinishing());
		// PostQA finishes with RESULT_CODE. Handing that result to Main by hand makes Main reload
		// its latest list, which then shows the new question with its 3 pictures.
		assertEquals(PostQA.RESULT_CODE, shadowOf(p).getResultCode());
		Map<String, String> req = ServerStub.lastRequest("qa_post");
		assertEquals("宿舍有空调吗？", req.get("content"));
		// The stub records each upload by file name under img0 to img2, in pick order.
		assertEquals("p0.jpg p1.jpg p2.jpg", req.get("img0") + " " + req.get("img1") + " " + req.get("img2"));
		shadowOf(main).receiveResult(p.getIntent(), PostQA.RESULT_CODE, null);
		ListView latest = list(main, R.id.qa_lv_zuixin);
		waitFor(() -> row(latest, 0, R.id.list_item_qa_content).equals("宿舍有空调吗？"));
		AdapterView<?> photos = (AdapterView<?>) rowView(latest, 0).findViewById(R.id.list_item_qa_gridview);
		assertEquals(View.VISIBLE, photos.getVisibility());
		assertEquals(3, photos.getAdapter().getCount());
	}

	/** Open a question from Main and read its answers (a reply to an answer shows "回复 name："). */
	@Test
	public void openQuestionAndReadAnswers() throws Exception {
		Main main = openMainQA();
		QADetail d = openDetail(main, Q1);
		assertEquals(Q1, text(d, R.id.qadetail_content));
		assertEquals("楚楚", text(d, R.id.qadetail_user_name));
		ListView lv = list(d, R.id.qadetail_reply_list);
		// Q1 has 2 answers, at rows 1 and 2, so the reply list holds one more row than the count
		// of 2 shown in the header.
		waitCount(lv, 3);
		assertEquals("可以看看一本线上的综合类大学。\n先用分数搜索查一下。", row(lv, 1, R.id.item_qa_list_content));
		// Row 2 replies to the answer in row 1, so it carries the 回复 prefix with that answerer's
		// name.
		assertEquals("回复 小北：", row(lv, 2, R.id.item_qa_list_at));
		assertEquals("谢谢学长！", row(lv, 2, R.id.item_qa_list_content));
		assertEquals("回答  2", text(d, R.id.qadetail_num_comment));
	}

	/** Answer the question, then reply to an answer. */
	@Test
	public void answerAndReply() throws Exception {
		loginNewUser("13800000032", "丙");
		QADetail d = openDetail(openMainQA(), Q1);
		ListView lv = list(d, R.id.qadetail_reply_list);
		type(d, R.id.qadetial_edit, "也可以看看省内的学校");
		click(d, R.id.qadetial_post);
		waitToast("回答成功");
		waitCount(lv, 4);
		// A plain answer sends reply_id 0 and is appended as row 3.
		assertEquals("0", ServerStub.lastRequest("qa_post_reply").get("reply_id"));
		assertEquals("也可以看看省内的学校", row(lv, 3, R.id.item_qa_list_content));
		// Tapping the answer in row 1 turns the box into a reply to 小北, shown as its hint. The
		// next post sends that answer's id 1 as reply_id, and the new row 4 shows the reply
		// prefix.
		lv.performItemClick(rowView(lv, 1), 1, 1);
		assertEquals("回复 小北：", ((EditText) d.findViewById(R.id.qadetial_edit)).getHint().toString());
		type(d, R.id.qadetial_edit, "同意");
		click(d, R.id.qadetial_post);
		waitCount(lv, 5);
		assertEquals("1", ServerStub.lastRequest("qa_post_reply").get("reply_id"));
		assertEquals("回复 小北：", row(lv, 4, R.id.item_qa_list_at));
		assertEquals("同意", row(lv, 4, R.id.item_qa_list_content));
	}

	/** Like, then unlike an answer. */
	@Test
	public void likeAndUnlikeAnswer() throws Exception {
		QADetail d = openDetail(openMainQA(), Q1);
		ListView lv = list(d, R.id.qadetail_reply_list);
		waitCount(lv, 3);
		openDetail(openMainQA(), "这是我们学校的樱花，大学里也有这么美吗？"); // 另一个问题的界面不改这个界面的回答
		assertEquals(3, lv.getAdapter().getCount());
		// The like count changes on the tap itself, from 3 to 4, before the request lands.
		// reply_like carries type 1 and rid 1, and a second tap returns the count to 3 and sends
		// type 2.
		rowView(lv, 1).findViewById(R.id.item_qa_list_like_mother).performClick();
		assertEquals("4", row(lv, 1, R.id.item_qa_list_like_num));
		waitFor(() -> ServerStub.lastRequest("reply_like") != null);
		assertEquals("1", ServerStub.lastRequest("reply_like").get("type"));
		assertEquals("1", ServerStub.lastRequest("reply_like").get("rid"));
		rowView(lv, 1).findViewById(R.id.item_qa_list_like_mother).performClick();
		assertEquals("3", row(lv, 1, R.id.item_qa_list_like_num));
		waitFor(() -> "2".equals(ServerStub.lastRequest("reply_like").get("type")));
	}

	/** Collect a question; MyCollection's question tab lists it. */
	@Test
	public void collectQuestion() throws Exception {
		loginNewUser("13800000034", "丁");
		QADetail d = openDetail(openMainQA(), Q1);
		click(d, R.id.qadetail_collection);
		waitToast("收藏成功，可在“我的收藏”中查看");
		// Collecting raises the collect count to 1, and the question tab of MyCollection must be
		// tapped before its list shows.
		assertEquals("收藏  1", text(d, R.id.qadetail_num_collect));
		MyCollection c = open(MyCollection.class);
		ListView lv = list(c, R.id.my_collection_lv_problem);
		waitCount(lv, 1);
		click(c, R.id.my_collection_rl_problem);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(Q1, row(lv, 0, R.id.list_item_qa_content));
	}

	/** Delete my question from QADetail (it leaves Main's lists), and from MyQA. */
	@Test
	public void deleteMyQuestion() throws Exception {
		loginNewUser("13800000035", "戊");
		post("第一个问题");
		// With two own posts, 第二个问题 is the newest, so after it is deleted 第一个问题 moves up to row 0.
		post("第二个问题");
		Main main = openMainQA();
		QADetail d = openDetail(main, "第二个问题");
		click(d, R.id.qadetail_delete);
		confirm(true);
		waitFor(d::isFinishing);
		assertEquals(QADetail.RESULT_DELETED, shadowOf(d).getResultCode());
		Intent result = shadowOf(d).getResultIntent();
		ListView latest = list(main, R.id.qa_lv_zuixin), hot = list(main, R.id.qa_lv_zuire);
		int before = latest.getAdapter().getCount(), beforeHot = hot.getAdapter().getCount();
		// The result intent of RESULT_DELETED lets Main remove the question from both lists
		// without a reload. Each list therefore drops exactly one row compared with the counts
		// taken just before.
		shadowOf(main).receiveResult(d.getIntent(), QADetail.RESULT_DELETED, result);
		assertEquals(before - 1, latest.getAdapter().getCount());
		assertEquals(beforeHot - 1, hot.getAdapter().getCount());
		assertEquals("第一个问题", row(latest, 0, R.id.list_item_qa_content));
		MyQA m = open(MyQA.class);
		ListView lv = list(m, R.id.myqa_lv);
		waitCount(lv, 1);
		// The row's delete area followed by a confirm removes the last own question. MyQA then
		// shows its empty view, and the app's own list for page 0 is empty too.
		rowView(lv, 0).findViewById(R.id.list_item_qa_delete_mother).performClick();
		confirm(true);
		waitCount(lv, 0);
		assertEquals(View.VISIBLE, m.findViewById(R.id.myqa_empty).getVisibility());
		assertEquals(0, app().getMyQAList(0, true).size());
	}

	/** Search questions from Main, open a result. */
	@Test
	public void searchQuestions() throws Exception {
		Main main = openMainQA();
		click(main, R.id.qa_search);
		SearchQA s = follow(main, SearchQA.class);
		// The keyword 师范 matches a single seed question, which shows 2 answers once opened.
		type(s, R.id.searchqa_content, "师范");
		click(s, R.id.searchqa_btn);
		ListView lv = list(s, R.id.searchqa_schools);
		waitCount(lv, 1);
		assertEquals("师范生毕业后包分配吗？", row(lv, 0, R.id.item_searchmyschool_name));
		lv.performItemClick(rowView(lv, 0), 0, 0);
		QADetail d = follow(s, QADetail.class);
		waitCount(list(d, R.id.qadetail_reply_list), 2);
		assertEquals("师范生毕业后包分配吗？", text(d, R.id.qadetail_content));
	}

	/** Another user's reply to my question shows in MyMessage; opening it goes to the question. */
	@Test
	public void myMessages() throws Exception {
		loginNewUser("13800000047", "己");
		post("考研还是工作？");
		int qaId = app().getMyQAList(0, true).get(0).getId();
		// The question is answered through the app API by a second account, and relogin switches
		// back to the asker. The reply then shows up in the asker's MyMessage.
		loginNewUser("13800000048", "庚");
		app().postQAReply(qaId, 0, "先工作两年");
		relogin("13800000047");
		MyMessage m = open(MyMessage.class);
		ListView lv = list(m, R.id.mymessage_lv);
		waitCount(lv, 1);
		assertEquals("先工作两年", row(lv, 0, R.id.item_mymessage_content));
		assertEquals("庚", row(lv, 0, R.id.item_mymessage_user_name));
		// The source line quotes the question the reply was made to.
		assertEquals("回复：“考研还是工作？”", row(lv, 0, R.id.item_mymessage_source));
		lv.performItemClick(rowView(lv, 0), 0, 0);
		QADetail d = follow(m, QADetail.class);
		assertEquals("考研还是工作？", text(d, R.id.qadetail_content));
		waitCount(list(d, R.id.qadetail_reply_list), 2);
	}

	/** Clear my messages. */
	@Test
	public void clearMessages() throws Exception {
		loginNewUser("13800000049", "辛");
		post("选专业看什么？");
		int qaId = app().getMyQAList(0, true).get(0).getId();
		loginNewUser("13800000050", "壬");
		app().postQAReply(qaId, 0, "看兴趣");
		relogin("13800000049");
		MyMessage m = open(MyMessage.class);
		waitCount(list(m, R.id.mymessage_lv), 1);
		click(m, R.id.mymessage_clear);
		confirm(true);
		// Right after the confirm, the list hides and the empty view shows. The server-side
		// message list empties a little later, so it is polled.
		assertEquals(View.VISIBLE, m.findViewById(R.id.mymessage_empty).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.mymessage_lv).getVisibility());
		waitFor(() -> app().getMyMessageList(app().getLoginUid()).isEmpty());
	}

	/** My questions, opening one. */
	@Test
	public void myQuestions() throws Exception {
		loginNewUser("13800000051", "癸");
		post("一");
		post("二");
		MyQA m = open(MyQA.class);
		ListView lv = list(m, R.id.myqa_lv);
		waitCount(lv, 2);
		assertEquals("二", row(lv, 0, R.id.list_item_qa_content));
		lv.performItemClick(rowView(lv, 1), 1, 1);
		QADetail d = follow(m, QADetail.class);
		assertEquals("一", text(d, R.id.qadetail_content));
		assertEquals(View.VISIBLE, d.findViewById(R.id.qadetail_delete).getVisibility());
	}

	// ---- checks and error paths ----

	/** Main: the cached first page shows while the server can't be reached; then the failure toast. */
	@Test
	public void cachedListShowsWhenOffline() throws Exception {
		// Loads the list once while the server is reachable so the app caches it. After the proxy
		// port is set to 1, requests fail, as the failure toast shows, and Main falls back to the
		// 3 cached rows.
		app().getQAList(1, 0, true); // saved as "qa_1_0"
		System.setProperty("http.proxyPort", "1");
		Main main = open(Main.class);
		waitToast(main.getString(R.string.app_load_data_fail));
		ListView latest = list(main, R.id.qa_lv_zuixin);
		assertEquals(3, latest.getAdapter().getCount());
		assertEquals("这是我们学校的樱花，大学里也有这么美吗？", row(latest, 0, R.id.list_item_qa_content));
	}

	/** PostQA and Main: log-in demand, empty question, wrong pictures, failed post. */
	@Test
	public void askChecks() throws Exception {
		Main guest = openMainQA();
		// A guest tapping write gets the login dialog, and confirming it starts Login.
		click(guest, R.id.qa_write);
		assertEquals("您还没有登录，请先登录", dialogMessage());
		confirm(true);
		assertEquals(Login.class.getName(), nextStarted(guest).getComponent().getClassName());

		loginNewUser("13800000052", "子");
		PostQA p = open(PostQA.class);
		// Posting with an empty box only raises a toast.
		click(p, R.id.postqa_post);
		assertEquals("请输入问答描述", ShadowToast.getTextOfLatestToast());
		// A gallery answer without data and then a gif are both refused with toasts and leave slot
		// 1 hidden. The png then fills slot 1, and tapping it with a confirm removes it again.
		pickPhoto(p, null);
		assertEquals("选择图片文件出错1", ShadowToast.getTextOfLatestToast());
		pickPhoto(p, photo("a.gif", 10));
		assertEquals("选择图片文件不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, p.findViewById(R.id.postqa_img_1).getVisibility());
		pickPhoto(p, photo("b.png", 10));
		click(p, R.id.postqa_img_1);
		confirm(true);
		assertEquals(View.GONE, p.findViewById(R.id.postqa_img_1).getVisibility());

		// Requests fail from here on. The failed post raises a toast and leaves the post button
		// enabled and the screen open, so the user can try again.
		System.setProperty("http.proxyPort", "1");
		type(p, R.id.postqa_content, "问题");
		click(p, R.id.postqa_post);
		waitToast("发布失败，请稍后再试");
		assertTrue(p.findViewById(R.id.postqa_post).isEnabled());
		assertFalse(p.isFinishing());
	}

	/** QADetail: answering and collecting ask a guest to log in; empty answer; delete only on my own question. */
	@Test
	public void detailChecks() throws Exception {
		// As a guest, answering and collecting both lead to the login dialog. Cancel on the first
		// keeps the screen, while sure on the second starts Login. Delete stays hidden on another
		// user's question.
		QADetail d = openDetail(openMainQA(), Q1);
		type(d, R.id.qadetial_edit, "答");
		click(d, R.id.qadetial_post);
		assertEquals("您还没有登录，请先登录", dialogMessage());
		confirm(false);
		click(d, R.id.qadetail_collection);
		confirm(true);
		assertEquals(Login.class.getName(), nextStarted(d).getComponent().getClassName());
		assertEquals(View.GONE, d.findViewById(R.id.qadetail_delete).getVisibility());

		loginNewUser("13800000053", "丑");
		d = openDetail(openMainQA(), Q1);
		// An answer of only spaces is refused like an empty one.
		type(d, R.id.qadetial_edit, "  ");
		click(d, R.id.qadetial_post);
		assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.findViewById(R.id.qadetail_delete).getVisibility());
	}

	/** SearchQA: no result shows the empty view; an empty box closes it and Main switches back to 最新. */
	@Test
	public void searchChecks() throws Exception {
		Main main = openMainQA();
		click(main, R.id.qa_search);
		SearchQA s = follow(main, SearchQA.class);
		type(s, R.id.searchqa_content, "没有这个词");
		click(s, R.id.searchqa_btn);
		// A word with no match shows the no-data view. Searching again with an empty box finishes
		// SearchQA with RESULT_CODE.
		waitFor(() -> s.findViewById(R.id.searchqa_no_data).getVisibility() == View.VISIBLE);
		type(s, R.id.searchqa_content, "");
		click(s, R.id.searchqa_btn);
		assertTrue(s.isFinishing());
		assertEquals(SearchQA.RESULT_CODE, shadowOf(s).getResultCode());
		// Main is switched to hot first, so the result can be seen switching it back to latest.
		click(main, R.id.qa_rl_toggle);
		assertEquals(View.GONE, main.findViewById(R.id.qa_refeshlayout_zuixin).getVisibility());
		shadowOf(main).receiveResult(s.getIntent(), SearchQA.RESULT_CODE, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.qa_refeshlayout_zuixin).getVisibility());
	}
}

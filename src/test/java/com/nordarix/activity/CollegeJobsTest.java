/*
 * Runs the college-browsing screens in Robolectric against ServerStub: Main's banner and
 * shortcuts, Province, KeyCollege, KeyVocation, search by name and by score, CollegePage's tabs
 * and actions, the full-screen album and Batch's WebView. Screens are opened with the intents
 * earlier screens started, so they get the same extras. Rows are read by building a fresh row view
 * through the adapter and collecting its texts, and gestures are synthetic MotionEvents. Before
 * results are read, the tests wait for a request to show up in ServerStub or for the loading
 * dialog to close. The expected names and numbers are the ones ServerStub answers with.
 */
package com.nordarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.TestSupport;
import com.nordarix.bean.SchoolItem;
import com.nordarix.bean.URLs;
import com.nordarix.bean.User;
import com.nordarix.stubs.ServerStub;
import com.nordarix.widget.image_explorer.ImagePagerActivity;
import com.umeng.socialize.ShareAction;

/** The colleges jobs: home banner, province and key lists, search, college page, album, batch lines. */
public class CollegeJobsTest extends TestSupport {

	// ---- one test per job ----

	@Test
	public void homeBannerShowsFiveItemsAdvancesAndOpensThem() throws Exception {
		// The banner counts as ready once its first page has a click listener. Only the pages the
		// pager has attached get clicked, and each click consumes its started intent. A
		// CollegePage click sets college from its extras; any other click must open MyWebView. The
		// final wait relies on waitFor's bound of 500 rounds with 20 ms sleeps, at least 10
		// seconds, which covers the 5-second advance.
		Main main = open(Main.class);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.view_home_picture_pager);
		waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0).hasOnClickListeners());
		assertEquals(5, pager.getAdapter().getCount());
		boolean college = false, web = false;
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = nextStarted(main);
			// Each CollegePage click overwrites the flag, so the last such page decides it.
			if (next.getComponent().getClassName().equals(CollegePage.class.getName())) {
				college = "101".equals(next.getStringExtra("school_id")) && next.getIntExtra("school_type", 0) == 1
						&& "北辰大学".equals(next.getStringExtra("school_name"));
			} else {
				assertEquals(MyWebView.class.getName(), next.getComponent().getClassName());
				web = "/web/topic/2.html".equals(next.getStringExtra("media_url"))
						&& "2015高考志愿填报指南".equals(next.getStringExtra("media_title"));
			}
		}
		assertTrue(college && web);
		// 每5秒自动翻到下一张（定时器是真实线程，按真实时间等）
		waitFor(() -> pager.getCurrentItem() == 1);
	}

	@Test
	public void provinceListsBothTabsRefreshesLoadsMoreAndOpensCollege() throws Exception {
		Main main = open(Main.class);
		// The Beijing shortcut's intent carries the province name and is then used to open
		// Province.
		main.findViewById(R.id.view_home_province_beijing).performClick();
		Intent next = nextStarted(main);
		assertEquals("北京", next.getStringExtra("province_name"));
		Province p = open(Province.class, next);
		final ListView lv = (ListView) p.findViewById(R.id.province_college_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("北京", text(p, R.id.activity_province_title));
		assertTrue(rowText(lv, 0).contains("北辰大学"));
		// 下拉刷新：重新请求第0页并替换列表
		ServerStub.reset();
		// The reset just above clears the recorded requests, so the checks below see only the
		// refresh's own query: category 1, page 0.
		pullToRefresh((ViewGroup) p.findViewById(R.id.province_college_rl));
		waitFor(() -> ServerStub.lastRequest("province_school") != null);
		assertEquals("1", ServerStub.lastRequest("province_school").get("cata"));
		assertEquals("0", ServerStub.lastRequest("province_school").get("pageIndex"));
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// 上拉加载更多：没有更多时加上“没有更多”的底部
		swipe(p.findViewById(R.id.province_college_rl), 700, 100);
		// The swipe above, from y 700 up to 100, is the pull-up; with nothing more to load, the
		// list gets exactly one footer.
		assertEquals(1, lv.getFooterViewsCount());
		// The vocational tab swaps the list contents; its rows open CollegePage with school_type
		// 2.
		click(p, R.id.province_ll_gaozhi);
		assertTrue(rowText(lv, 0).contains("北辰职业技术学院"));
		Intent page = clickRow(p, lv, 0);
		assertEquals(CollegePage.class.getName(), page.getComponent().getClassName());
		assertEquals(2, page.getIntExtra("school_type", 0));
		assertEquals("110", page.getStringExtra("school_id"));
	}

	@Test
	public void keyCollegesRankedAndOpen() throws Exception {
		Main main = open(Main.class);
		main.findViewById(R.id.view_home_zddx).performClick();
		KeyCollege k = open(KeyCollege.class, nextStarted(main));
		final ListView lv = (ListView) k.findViewById(R.id.key_college_lv);
		// KeyCollege lists nine colleges; row 1 opens with type 1 and its own name.
		waitFor(() -> lv.getAdapter().getCount() == 9);
		assertTrue(rowText(lv, 0).contains("北辰大学"));
		Intent page = clickRow(k, lv, 1);
		assertEquals(1, page.getIntExtra("school_type", 0));
		assertEquals("京华理工大学", page.getStringExtra("school_name"));
	}

	@Test
	public void keyVocationsListAndOpen() throws Exception {
		Main main = open(Main.class);
		main.findViewById(R.id.view_home_gzmx).performClick();
		KeyVocation k = open(KeyVocation.class, nextStarted(main));
		final ListView lv = (ListView) k.findViewById(R.id.key_vocation_lv);
		// Three vocational schools are listed; row 0 opens id 110 as type 2.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		Intent page = clickRow(k, lv, 0);
		assertEquals(2, page.getIntExtra("school_type", 0));
		assertEquals("110", page.getStringExtra("school_id"));
	}

	@Test
	public void searchCollegesByName() throws Exception {
		Search s = open(Search.class);
		// The button reads as back while the box is empty and as search once text has been typed.
		assertEquals("返回", text(s, R.id.search_btn_word));
		final ListView lv = search(s, "楚天");
		assertEquals("搜索", text(s, R.id.search_btn_word));
		// The adapter is only set when results arrive, so it may still be null at first.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertTrue(rowText(lv, 0).contains("楚天"));
		Intent page = clickRow(s, lv, 0);
		assertEquals(CollegePage.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("school_name").startsWith("楚天"));
		System.setProperty("http.proxyPort", "1"); // 服务器不应答
		search(s, "北辰");
		waitFor(() -> "执行搜索失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		ServerStub.start();
	}

	@Test
	public void searchByScoreWithFilters() throws Exception {
		// Score search needs a logged-in user with a location and a subject (see
		// scoreSearchChecks). loginWithProfile provides both, and they come back as userLocation
		// and userSubject in the request.
		loginWithProfile();
		Search s = open(Search.class);
		click(s, R.id.search_btn_score);
		final ListView lv = search(s, "620");
		// Waits for the loading dialog to close, which happens once the answer has been handled.
		settle();
		Map<String, String> q = ServerStub.lastRequest("search_score");
		assertEquals("620", q.get("score"));
		assertEquals("湖北", q.get("userLocation"));
		assertEquals("理科", q.get("userSubject"));
		assertEquals("理科", text(s, R.id.search_sx_tv_xueke));
		// 表头行之后第一行是录取线最高的学校
		assertTrue(rowText(lv, 1).contains("海川师范大学"));
		// 四个筛选：每选一项就用它重新搜索
		filter(s, R.id.search_shaixuan_diqu, 17); // 湖北
		filter(s, R.id.search_shaixuan_leixin, 1); // 综合类
		filter(s, R.id.search_shaixuan_pici, 2); // 一本
		filter(s, R.id.search_shaixuan_xueke, 1); // 文科
		// Each filter re-searches with all filters chosen so far, so the last request carries all
		// four. Positions are list indexes: 17 here and 16 in the Batch list both give the same
		// province name in the asserts.
		q = ServerStub.lastRequest("search_score");
		assertEquals("湖北 综合类 一本 文科", q.get("diqu") + " " + q.get("leixin") + " " + q.get("pici") + " " + q.get("xueke"));
		// The result list is looked up again after the filtering.
		final ListView lv2 = (ListView) s.findViewById(R.id.search_content_lv);
		// Row 0 is the header, so two rows mean one college.
		assertEquals(2, lv2.getAdapter().getCount());
		assertTrue(rowText(lv2, 1).contains("楚天大学"));
		Intent page = clickRow(s, lv2, 1);
		assertEquals("106", page.getStringExtra("school_id"));
		// 不足一页之后，再用搜索按钮搜一次：从第一页重新查询
		search(s, "630");
		settle();
		// The search button starts the score query again from the first page, now with 630.
		assertEquals("630", ServerStub.lastRequest("search_score").get("score"));
		assertTrue(rowText(lv2, 1).contains("楚天大学"));
		// 换到院校再换回分数：列表又是分数的结果，点行打开那所学校
		click(s, R.id.search_btn_school);
		click(s, R.id.search_btn_score);
		// After switching to school search and back, the score results are shown again: two rows,
		// with row 1 still opening id 106.
		assertEquals(2, lv2.getAdapter().getCount());
		assertEquals("106", clickRow(s, lv2, 1).getStringExtra("school_id"));
	}

	@Test
	public void collegePageShowsIntroScoresMajorsQuestionsAlbum() throws Exception {
		// openCollege returns once the intro, question and album requests have gone out; the intro
		// texts and tags come from the intro answer.
		CollegePage c = openCollege(1, "103", "海川师范大学");
		assertEquals("海川师范大学", text(c, R.id.collegepage_title));
		assertTrue(text(c, R.id.collegepage_tv_jieshao_jieshao).contains("教师教育"));
		assertEquals("学校地址：上海市闵行区海川路100号", text(c, R.id.collegepage_tv_jieshao_dizhi));
		assertEquals("师范类", text(c, R.id.collegepage_tag_type));
		assertEquals(View.VISIBLE, c.findViewById(R.id.collegepage_tag_211).getVisibility());
		// 分数线：选湖北(第17个省)
		waitFor(() -> ServerStub.lastRequest("college_score") != null);
		Spinner sp = (Spinner) c.findViewById(R.id.collegepage_province_spinner);
		sp.setSelection(16);
		waitFor(() -> "2015".equals(text(c, R.id.collegepage_fen_li_nian_1)));
		assertEquals("620", text(c, R.id.collegepage_fen_lu_li_1));
		assertEquals("608", text(c, R.id.collegepage_fen_lu_wen_1));
		assertEquals("2013", text(c, R.id.collegepage_fen_wen_nian_3));
		assertEquals("一本", text(c, R.id.collegepage_fen_li_pici_1));
		// 专业
		click(c, R.id.collegepage_ll_zhuanye);
		// The majors tab shows a view with two lists, both filled from server answers, hence the
		// wait.
		assertEquals(View.VISIBLE, c.findViewById(R.id.collegepage_view_zhuanye).getVisibility());
		final ListView subjects = (ListView) c.findViewById(R.id.collegepage_view_zhuanye_lv_first);
		final AdapterView<?> majors = (AdapterView<?>) c.findViewById(R.id.collegepage_view_zhuanye_lv_second);
		waitFor(() -> subjects.getAdapter().getCount() > 0 && majors.getAdapter().getCount() > 0);
		// 问答：本校的问题
		click(c, R.id.collegepage_ll_wenda);
		// The questions tab lists this college's single question; openCollege has already waited
		// for that request.
		ListView qa = (ListView) c.findViewById(R.id.collegepage_qa_lv);
		assertEquals(1, qa.getAdapter().getCount());
		assertTrue(rowText(qa, 0).contains("师范生毕业后包分配吗"));
		// 相册
		click(c, R.id.collegepage_ll_xiangce);
		// The album is a list whose one row holds a grid of two photos for this college.
		ListView album = (ListView) c.findViewById(R.id.collegepage_xiangce_list);
		assertEquals(View.VISIBLE, album.getVisibility());
		assertEquals(2, albumGrid(album).getAdapter().getCount());
	}

	@Test
	public void followAndUnfollowCollege() throws Exception {
		// The follow button (collegepage_share) toggles: the first tap adds the college, the
		// second sends delete_collection.
		loginNewUser("13800000021", "小关");
		CollegePage c = openCollege(1, "101", "北辰大学");
		click(c, R.id.collegepage_share);
		waitFor(() -> "关注成功，可在“我的收藏”中查看".equals(ShadowToast.getTextOfLatestToast()));
		assertCollected("北辰大学");
		click(c, R.id.collegepage_share);
		waitFor(() -> ServerStub.lastRequest("delete_collection") != null);
		assertCollected("");
	}

	@Test
	public void shareCollege() throws Exception {
		// collegepage_share_2 opens the share chooser; item 3 shares through ShareAction, whose
		// lastShared keeps the title and link that were used.
		CollegePage c = openCollege(1, "101", "北辰大学");
		click(c, R.id.collegepage_share_2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ShareAction shared = ShareAction.lastShared;
		assertEquals("北辰大学", shared.title);
		assertEquals(URLs.SHARE_COLLEGE + "101", shared.targetUrl);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askQuestionTaggedWithCollege() throws Exception {
		loginNewUser("13800000023", "小问");
		// The write button hands the college to PostQA; school_type arrives as the string "2" even
		// though the page was opened with the int 2.
		CollegePage c = openCollege(2, "110", "北辰职业技术学院");
		click(c, R.id.collegepage_write);
		Intent next = nextStarted(c);
		assertEquals(PostQA.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("FromCollegePage", 0));
		assertEquals("北辰职业技术学院", next.getStringExtra("college_name"));
		assertEquals("110", next.getStringExtra("college_id"));
		assertEquals("2", next.getStringExtra("school_type"));
	}

	@Test
	public void albumPhotosFullScreen() throws Exception {
		CollegePage c = openCollege(1, "101", "北辰大学");
		click(c, R.id.collegepage_ll_xiangce);
		AdapterView<?> grid = albumGrid((ListView) c.findViewById(R.id.collegepage_xiangce_list));
		// Clicking item 1 of the grid in a freshly built row starts the viewer with all three
		// addresses and index 1.
		grid.performItemClick(null, 1, 1);
		Intent next = nextStarted(c);
		assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getStringArrayExtra("image_urls").length);
		assertEquals(1, next.getIntExtra("image_index", 0));
		ImagePagerActivity pager = open(ImagePagerActivity.class, next);
		// The indicator counts from 1, so index 1 of 3 shows "2/3".
		assertEquals("2/3", text(pager, R.id.indicator));
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
		// setCurrentItem fires onPageSelected, which rewrites the label to "3/3".
		assertEquals("3/3", text(pager, R.id.indicator));
	}

	@Test
	public void batchLinesOfChosenProvince() throws Exception {
		// Position 16 in the Batch list loads pid 17 for the same province.
		Batch b = pickBatchProvince(16); // 湖北
		assertEquals("湖北", text(b, R.id.batch_sx_tv_diqu));
		WebView wv = (WebView) b.findViewById(R.id.batch_wv);
		assertEquals("http://www.campus-guide.example/web/batch/batch.jsp?pid=17", shadowOf(wv).getLastLoadedUrl());
		// The page is fetched directly from its address to check that ServerStub serves the table
		// row the WebView would show.
		assertTrue(new String(new java.net.URL(shadowOf(wv).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8").contains("<tr><td>2015</td><td>一本</td><td>521</td><td>511</td></tr>"));
		// A load that ends with an error shows the error view. Tapping that view reloads, and a
		// clean finish then shows the WebView and hides the error.
		finishLoad(wv, true);
		assertEquals(View.VISIBLE, b.findViewById(R.id.batch_error).getVisibility());
		click(b, R.id.batch_error);
		finishLoad(wv, false);
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.batch_error).getVisibility());
		// A link tapped inside the page is loaded by this WebView itself.
		followLink(wv, "http://www.campus-guide.example/web/batch/batch.jsp?pid=18");
		assertEquals("http://www.campus-guide.example/web/batch/batch.jsp?pid=18", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void shareBatchLines() throws Exception {
		// Position 0 is shared as pid 1 with the province name in the title; chooser item 0 is
		// used.
		Batch b = pickBatchProvince(0); // 北京
		click(b, R.id.batch_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("北京历年高考录取分数线", ShareAction.lastShared.title);
		assertEquals("http://www.campus-guide.example/web/batch/batch.jsp?pid=1", ShareAction.lastShared.targetUrl);
	}

	// ---- checks and error paths ----

	@Test
	public void searchRefusesEmptyAndSaysNoMatch() throws Exception {
		Search s = open(Search.class);
		EditText box = (EditText) s.findViewById(R.id.search_content);
		// The keyboard's search action with an empty box stops at a toast and sends no request.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(ServerStub.lastRequest("search_school"));
		search(s, "没有这所学校");
		// A search with no match shows the empty view and hides the list.
		waitFor(() -> s.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, s.findViewById(R.id.search_content_lv).getVisibility());
	}

	@Test
	public void scoreSearchChecks() throws Exception {
		Search s = open(Search.class);
		click(s, R.id.search_btn_score);
		// 不是数字
		search(s, "六百");
		// A score that is not a number is rejected before any login check.
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
		// 未登录：提示登录，去登录打开登录页
		search(s, "600");
		// When logged out, a dialog appears, and its confirm button opens Login.
		assertEquals("您还没有登录，请先登录", dialogText(R.id.widget_dialog_custom_tv_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_custom_btn_sure).performClick();
		assertEquals(Login.class.getName(), nextStarted(s).getComponent().getClassName());
		// 登录了但没有所在地和文理科：提示去个人中心
		loginNewUser("13800000019", "小分");
		search(s, "600");
		// When logged in without a location and subject, the dialog's confirm button opens MyInfo
		// instead.
		assertTrue(dialogText(R.id.widget_dialog_custom_tv_message).startsWith("通过分数搜索大学需要您的所在地"));
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_custom_btn_sure).performClick();
		assertEquals(MyInfo.class.getName(), nextStarted(s).getComponent().getClassName());
		// None of the three attempts sent a score request.
		assertNull(ServerStub.lastRequest("search_score"));
	}

	@Test
	public void collegePageNeedsLoginToFollowOrAskAndLoadToShare() throws Exception {
		// When logged out, follow and ask both stop at the login dialog: no collection request is
		// sent and no screen is started.
		CollegePage c = openCollege(1, "101", "北辰大学");
		click(c, R.id.collegepage_share);
		assertEquals("您还没有登录，请先登录", dialogText(R.id.widget_dialog_custom_tv_message));
		assertNull(ServerStub.lastRequest("collection"));
		ShadowDialog.getLatestDialog().dismiss();
		click(c, R.id.collegepage_write);
		assertEquals("您还没有登录，请先登录", dialogText(R.id.widget_dialog_custom_tv_message));
		assertNull(nextStarted(c));
		// 连不上服务器：提示加载失败，学校信息没到就不能分享
		System.setProperty("http.proxyPort", "1");
		// A second page, opened with the same intent while the proxy is broken, shows the
		// load-failure toast; sharing then reports that the data is still loading.
		CollegePage none = open(CollegePage.class, c.getIntent());
		waitFor(() -> none.getString(R.string.app_load_data_fail).equals(ShadowToast.getTextOfLatestToast()));
		click(none, R.id.collegepage_share_2);
		assertEquals(none.getString(R.string.share_loading), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batchShareNeedsProvinceAndLoggedInUserGetsOwnProvince() throws Exception {
		// Without a chosen province, Batch loads no page and refuses to share. A user with a saved
		// province gets it chosen, with its page (pid 17) loaded on opening.
		Batch b = open(Batch.class);
		click(b, R.id.batch_share);
		assertEquals("请选择要分享的省份", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) b.findViewById(R.id.batch_wv)).getLastLoadedUrl());
		loginWithProfile();
		Batch mine = open(Batch.class);
		assertEquals("湖北", text(mine, R.id.batch_sx_tv_diqu));
		assertTrue(shadowOf((WebView) mine.findViewById(R.id.batch_wv)).getLastLoadedUrl().endsWith("pid=17"));
	}

	// ---- steps ----

	/** 新用户，所在地湖北、理科（个人中心保存后的样子） */
	private static void loginWithProfile() throws Exception {
		// The profile is uploaded, then saved locally and reloaded, so the server and the app's
		// login state both hold province 17 and the subject.
		User u = loginNewUser("13800000009", "小湖");
		u.setProvince_id(17);
		u.setProvince_name("湖北");
		u.setUser_type("理科");
		app().uploadUserInfo(u);
		app().saveLoginInfo(u);
		app().initLoginInfo();
	}

	private static CollegePage openCollege(int type, String id, String name) throws Exception {
		Intent i = new Intent(app(), CollegePage.class).putExtra("school_type", type).putExtra("school_id", id)
				.putExtra("school_name", name);
		CollegePage c = open(CollegePage.class, i);
		// Seeing the three requests recorded does not mean their answers are on screen; the extra
		// idle after this runs any result handlers already posted.
		waitFor(() -> ServerStub.lastRequest("college_photoalbum") != null && ServerStub.lastRequest("college_qa_list") != null
				&& ServerStub.lastRequest("college_page_intro") != null);
		idle();
		return c;
	}

	/** 相册唯一的一行里的九宫格 */
	private static AdapterView<?> albumGrid(ListView album) {
		// Builds row 0 anew through the adapter instead of taking the one on screen; the grid
		// inside it is what the tests count and click.
		View row = album.getAdapter().getView(0, null, album);
		return (AdapterView<?>) row.findViewById(R.id.item_xiangce_gridview);
	}

	/** 打开我的收藏的“大学”标签，等它列出的学校名成为expected */
	private static void assertCollected(final String expected) throws Exception {
		MyCollection m = open(MyCollection.class);
		final ListView lv = (ListView) m.findViewById(R.id.my_collection_lv_college);
		// Names are joined without separators, so "" matches only an empty list.
		waitFor(() -> {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				b.append(((SchoolItem) lv.getAdapter().getItem(i)).getSchool_name());
			return b.toString().equals(expected);
		});
		click(m, R.id.my_collection_rl_college);
		// After the college tab is chosen, the list is hidden when it is empty and shown
		// otherwise.
		assertEquals(expected.isEmpty() ? View.GONE : View.VISIBLE, lv.getVisibility());
	}

	private static Batch pickBatchProvince(int position) {
		Batch b = open(Batch.class);
		// The region header opens the choice list; the item click passes the position as the id
		// too.
		click(b, R.id.batch_shaixuan_diqu);
		ListView lv = (ListView) b.findViewById(R.id.batch_shaixuan_lv);
		assertEquals(View.VISIBLE, lv.getVisibility());
		lv.performItemClick(null, position, position);
		idle();
		return b;
	}

	/** 输入内容后点搜索按钮，返回结果列表 */
	private static ListView search(Search s, String text) {
		((EditText) s.findViewById(R.id.search_content)).setText(text);
		// The button click runs the search for the typed text; results arrive later, so callers
		// wait for them.
		click(s, R.id.search_btn);
		return (ListView) s.findViewById(R.id.search_content_lv);
	}

	/** 打开筛选项列表并选第position项，等重新搜索的应答 */
	private static void filter(Search s, int header, int position) throws Exception {
		// Every filter header opens the same list, search_shaixuan_lv.
		click(s, header);
		ListView lv = (ListView) s.findViewById(R.id.search_shaixuan_lv);
		lv.performItemClick(null, position, position);
		settle();
	}

	/** 等搜索的加载框关掉（应答已处理） */
	private static void settle() throws Exception {
		// Needs the search to have shown its loading dialog, since the latest dialog is taken to
		// be that one.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static Intent clickRow(Activity a, ListView lv, int position) {
		// The click passes a null view and an id equal to the position; the result is null when
		// nothing was started.
		lv.performItemClick(null, position, position);
		idle();
		return nextStarted(a);
	}

	/** 一行里所有文字 */
	private static String rowText(ListView lv, int position) {
		StringBuilder b = new StringBuilder();
		// A null convertView makes the adapter build a new row, so rows that are off screen can be
		// read too; the texts are joined with spaces.
		texts(lv.getAdapter().getView(position, null, lv), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		// Unlike AppStart.collectTexts, this keeps hidden views and empty texts.
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** 下拉到刷新；转圈的动画在这里不会播完，由测试结束它（它结束时才通知刷新） */
	private static void pullToRefresh(ViewGroup refreshLayout) throws Exception {
		// Drags down from y 100 to 700, then calls onAnimationEnd through reflection, because it
		// is protected on View.
		swipe(refreshLayout, 100, 700);
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(refreshLayout.getChildAt(1)); // 转圈的图标（0是列表）
		idle();
	}

	/** 手指从fromY竖直划到toY（下拉刷新或上拉加载） */
	private static void swipe(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// The gesture is a down at fromY, then five moves 10 ms apart that each cover a fifth of
		// the distance, then an up at 60 ms. From 100 to 700 the moves land at 220, 340, 460, 580
		// and 700, all at x 50.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
		// Advancing the main looper by one second runs the callbacks the gesture scheduled with a
		// delay.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}

/*
 * Robolectric tests that walk through the major screens: browsing the catalogue, searching,
 * reading a major's page, sharing it, and picking the user's own major from the profile. They use
 * TestSupport helpers and answers from ServerStub. Each test opens an activity and uses waitFor to
 * poll until the asynchronous data has arrived. It then simulates taps and checks either the
 * Intent the tap produced or the toast and view visibility that follow. Intent checks read
 * nextStarted, so they need no running target screen.
 */
package com.nordarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.nordarix.R;
import com.nordarix.TestSupport;
import com.nordarix.stubs.ServerStub;
import com.umeng.socialize.ShareAction;

/** The majors jobs: catalogue, search, major page, share, picking my major. */
public class MajorJobsTest extends TestSupport {

	/**
	 * The cast throws ClassCastException if id does not name a ListView, so callers pass only list
	 * ids.
	 */
	private static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Puts the same three extras ("cata", "major_id", "major_name") that browseMajorsByCatalogue
	 * finds in the intent the catalogue screen starts, so MajorPage opens as it would from a real
	 * tap.
	 */
	private static Intent majorPage(int cata, String id, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), MajorPage.class).putExtra("cata", cata)
				.putExtra("major_id", id).putExtra("major_name", name);
	}

	/** Taps the child-th major of the group-th major type (all groups are expanded). */
	private static void tapMajor(ExpandableListView lv, int group, int child) {
		// ExpandableListView numbers group headers and children in one flat sequence, so the
		// packed child position must be converted first. For example, with group 0 holding two
		// children, group 1 child 0 is flat position 4: two headers plus two children come before
		// it.
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// A null view is passed because only the item-click listener matters here.
		lv.performItemClick(null, flat, 0);
		// Lets work posted by the click run before the caller reads nextStarted.
		idle();
	}

	// Majors by catalogue
	@Test
	public void browseMajorsByCatalogue() throws Exception {
		final Major a = open(Major.class);
		final ExpandableListView majors = (ExpandableListView) a.findViewById(R.id.major_lv_second);
		// Both lists load asynchronously, so the test polls until the first list has 7 rows and
		// the expandable list has any rows at all.
		waitFor(() -> list(a, R.id.major_lv_first).getCount() == 7 && majors.getCount() > 0);
		// Switching to this tab reloads the first list, which then has 3 rows.
		click(a, R.id.major_ll_gaozhi);
		waitFor(() -> list(a, R.id.major_lv_first).getCount() == 3 && majors.getCount() > 0);
		list(a, R.id.major_lv_first).performItemClick(null, 1, 1); // 财经商贸大类
		// The group count changes only once the data for row 1 has arrived, so waiting on it
		// avoids tapping the previous list's items.
		waitFor(() -> majors.getExpandableListAdapter().getGroupCount() == 2);
		tapMajor(majors, 0, 0);
		Intent next = nextStarted(a);
		assertEquals(MajorPage.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("cata", 0));
		assertEquals("630302", next.getStringExtra("major_id"));
		assertEquals("会计", next.getStringExtra("major_name"));
	}

	// Search majors
	@Test
	public void searchMajorsByName() throws Exception {
		Major m = open(Major.class);
		click(m, R.id.major_search);
		Intent intent = nextStarted(m);
		// The search screen learns which list opened it from the "Major" extra, so the test opens
		// Search with this same intent.
		assertEquals(1983, intent.getIntExtra("Major", 0));
		final Search a = open(Search.class, intent);
		((EditText) a.findViewById(R.id.search_content)).setText("软件");
		click(a, R.id.search_btn);
		waitFor(() -> list(a, R.id.search_content_lv).getCount() == 2);
		// lastRequest returns the parameters ServerStub recorded for the last call to an endpoint;
		// here it shows the typed text went out as searchStr.
		assertEquals("软件", ServerStub.lastRequest("search_major").get("searchStr"));
		list(a, R.id.search_content_lv).performItemClick(null, 1, 1); // 软件技术（专科）
		Intent next = nextStarted(a);
		assertEquals(MajorPage.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("cata", 0));
		assertEquals("软件技术", next.getStringExtra("major_name"));
		// With this property set, the search gets no answer and the retry toast appears;
		// ServerStub.start is called only after that toast is seen.
		System.setProperty("http.proxyPort", "1"); // 服务器不应答
		click(a, R.id.search_btn);
		waitFor(() -> "执行搜索失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		ServerStub.start();
	}

	// Search majors checks: an empty search is refused; no match shows the empty panel
	@Test
	public void majorSearchRefusesEmptyAndShowsNoMatch() throws Exception {
		final Search a = open(Search.class, new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("Major", 1983));
		EditText box = (EditText) a.findViewById(R.id.search_content);
		// A text of spaces, sent with the keyboard's search action, shows the input is trimmed
		// before the empty check. It also shows that no search_major request is recorded.
		box.setText("   ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ServerStub.lastRequest("search_major"));
		// The stub has no match for this term, so the list is hidden and the empty panel is shown.
		box.setText("天文");
		click(a, R.id.search_btn);
		waitFor(() -> a.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.search_content_lv).getVisibility());
	}

	// Read a major
	@Test
	public void readMajorPageAndOpenCollege() throws Exception {
		final MajorPage a = open(MajorPage.class, majorPage(1, "080902", "软件工程"));
		// The title comes straight from the major_name extra, so it is checked before any wait;
		// the intro, courses and jobs arrive from the server later.
		assertEquals("软件工程", text(a, R.id.majorpage_title));
		waitFor(() -> text(a, R.id.majorpage_tv_content_intro).contains("软件分析"));
		// The course text starts with eight spaces of indent.
		assertTrue(text(a, R.id.majorpage_tv_content_course).startsWith("        软件工程导论"));
		assertTrue(text(a, R.id.majorpage_tv_content_job).trim().length() > 0);
		// The tab switch hides the intro block right away, before the college rows have loaded.
		click(a, R.id.majorpage_ll_colleges);
		assertEquals(View.VISIBLE, a.findViewById(R.id.majorpage_colleges_lv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.majorpage_intro_ll).getVisibility());
		waitFor(() -> list(a, R.id.majorpage_colleges_lv).getCount() > 0);
		list(a, R.id.majorpage_colleges_lv).performItemClick(null, 0, 0);
		Intent next = nextStarted(a);
		assertEquals(CollegePage.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("school_type", 0));
		assertTrue(next.getStringExtra("school_name").length() > 0);
	}

	// Share a major
	@Test
	public void shareMajor() throws Exception {
		final MajorPage a = open(MajorPage.class, majorPage(1, "080901", "计算机科学与技术"));
		// Share is refused until the page has loaded (see majorPageFailureAndEarlyShare), so the
		// test waits for the intro first.
		waitFor(() -> text(a, R.id.majorpage_tv_content_intro).trim().length() > 0);
		click(a, R.id.majorpage_share);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the fourth entry of the share chooser dialog.
		shadowOf(d).clickOnItem(3); // 微信
		// lastShared is a static field that holds what was shared last; the target URL ends with
		// the major id from the intent.
		assertEquals("计算机科学与技术", ShareAction.lastShared.title);
		assertEquals("http://www.campus-app.example/web/major/major-detial.jsp?uuid=080901", ShareAction.lastShared.targetUrl);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	// Major page error paths: unknown major → load failure; share before it loaded → refused
	@Test
	public void majorPageFailureAndEarlyShare() throws Exception {
		// The static field may still hold a share from an earlier test, so clearing it lets the
		// final null check prove this test shared nothing.
		ShareAction.lastShared = null;
		final MajorPage a = open(MajorPage.class, majorPage(1, "999999", "无此专业"));
		waitFor(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
		click(a, R.id.majorpage_share);
		// Because loading failed, the page counts as not loaded and the share tap only shows a
		// toast.
		assertEquals("正在加载，请稍后再分享", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShareAction.lastShared);
	}

	// Pick my major
	@Test
	public void pickMyMajor() throws Exception {
		loginNewUser("13800000045", "小明");
		// A controller is kept so MyInfo can be stopped and restarted around the picker, as it
		// would be when it leaves and regains the screen.
		ActivityController<MyInfo> info = Robolectric.buildActivity(MyInfo.class).setup();
		assertEquals("点击选择专业", text(info.get(), R.id.myinfo_tv_type));
		click(info.get(), R.id.myinfo_type);
		Intent intent = nextStarted(info.get());
		assertEquals(SearchMyMajor.class.getName(), intent.getComponent().getClassName());
		info.pause().stop();
		final SearchMyMajor s = open(SearchMyMajor.class, intent);
		assertEquals("选择专业", text(s, R.id.major_title));
		final ExpandableListView majors = (ExpandableListView) s.findViewById(R.id.major_lv_second);
		waitFor(() -> list(s, R.id.major_lv_first).getCount() == 7 && majors.getCount() > 0);
		list(s, R.id.major_lv_first).performItemClick(null, 2, 2); // 经济学
		waitFor(() -> majors.getExpandableListAdapter().getGroupCount() == 2);
		// Picking a child finishes the picker instead of starting a major page.
		tapMajor(majors, 1, 0);
		assertTrue(s.isFinishing());
		// Restarting and resuming MyInfo makes it show the picked major in place of the prompt
		// text.
		info.restart().resume();
		idle();
		assertEquals("金融学", text(info.get(), R.id.myinfo_tv_type));
	}
}

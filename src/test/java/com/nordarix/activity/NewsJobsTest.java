/*
 * Drives the news screens end to end under Robolectric. Each test opens an activity with a built
 * intent and then fires clicks, scroll callbacks or WebView load callbacks. It then checks views,
 * the next started intent, toasts and the last request ServerStub recorded. news() and web() build
 * the extras that NewsDetail and MyWebView read. fromnf marks an entry opened from a notification,
 * which changes where back leads. Collecting tests log a fresh user in first, and waitFor polls
 * until background loads settle.
 */
package com.nordarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.TestSupport;
import com.nordarix.stubs.ServerStub;
import com.nordarix.widget.RefreshLayout;
import com.umeng.socialize.ShareAction;

/** The news jobs: news list, article, collect, share, wiki, web page, notification entries, WikiDetail. */
public class NewsJobsTest extends TestSupport {

	/**
	 * Builds a NewsDetail intent whose url, title and img_url all derive from id. For example, id
	 * 25 gives url /news/25.html, title 标题25 and img_url /news_img/25.jpg. The screen puts the
	 * news host in front of these relative paths, as the load and share asserts show.
	 */
	private static Intent news(String id, boolean fromnf) {
		return new Intent(RuntimeEnvironment.getApplication(), NewsDetail.class).putExtra("url", "/news/" + id + ".html")
				.putExtra("id", id).putExtra("title", "标题" + id).putExtra("img_url", "/news_img/" + id + ".jpg")
				.putExtra("source", "高考指南").putExtra("fromnf", fromnf);
	}

	/**
	 * Builds a MyWebView intent in which url is resolved against the portal host. The other extras
	 * are fixed wiki values that the share sheet reads back later.
	 */
	private static Intent web(String url, boolean fromnf) {
		return new Intent(RuntimeEnvironment.getApplication(), MyWebView.class).putExtra("media_id", "1")
				.putExtra("media_url", url).putExtra("media_title", "高考百科：什么是平行志愿")
				.putExtra("media_img", "/web/wiki/images/1.jpg").putExtra("media_desc", "去大学，带你去大学的app")
				.putExtra("fromnf", fromnf);
	}

	/**
	 * Returns the class name of the intent a started last. It throws a NullPointerException if a
	 * started nothing, so call it only where a start is expected.
	 */
	private static String started(Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	// Browse news
	@Test
	public void newsListRefreshAndLoadMore() throws Exception {
		// Tapping the news tab triggers the first page load, and a page holds 20 rows.
		final Main m = open(Main.class);
		click(m, R.id.ll_main_news);
		final ListView lv = (ListView) m.findViewById(R.id.news_lv);
		waitFor(() -> lv.getCount() == 20);
		// the user scrolls to the bottom: page 2
		RefreshLayout rl = (RefreshLayout) m.findViewById(R.id.news_refeshlayout);
		lv.setSelection(19);
		idle();
		// Selecting the last row, then replaying a touch scroll, a scroll that reaches item 20 of
		// 20 and an idle state, is the sequence RefreshLayout treats as hitting the bottom. The
		// stub's next page adds 5 rows, so the count goes from 20 to 25 and pageIndex is 1, since
		// pages count from 0.
		rl.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		rl.onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), 20);
		rl.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getCount() == 25);
		assertEquals("1", ServerStub.lastRequest("news_list").get("pageIndex"));
		// pull down: page 1 again, replacing the list
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(rl)).onRefresh();
		// A refresh asks for page 0 and replaces the list, so the count drops from 25 back to 20
		// instead of growing.
		waitFor(() -> lv.getCount() == 20);
		assertEquals("0", ServerStub.lastRequest("news_list").get("pageIndex"));
		// After the refresh, row 0 is article 25, so its intent carries id 25 and url
		// /news/25.html.
		lv.performItemClick(null, 0, 0);
		Intent next = nextStarted(m);
		assertEquals(NewsDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("2015年高考志愿填报时间表出炉", next.getStringExtra("title"));
		assertEquals("/news/25.html", next.getStringExtra("url"));
		assertEquals("25", next.getStringExtra("id"));
	}

	// Read an article (and the retry after a failed load)
	@Test
	public void readArticleWithRetry() throws Exception {
		NewsDetail a = open(NewsDetail.class, news("25", false));
		WebView wv = (WebView) a.findViewById(R.id.newsdetail_wv);
		assertEquals("http://www.campus-news.example/news/25.html", shadowOf(wv).getLastLoadedUrl());
		// finishLoad with true reports a failed load, which shows the error panel and hides the
		// WebView. Tapping the panel reloads the page, and a successful finish swaps the two back.
		finishLoad(wv, true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.newsdetail_error).getVisibility());
		assertEquals(View.GONE, wv.getVisibility());
		click(a, R.id.newsdetail_error);
		finishLoad(wv, false);
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.newsdetail_error).getVisibility());
		// A link on the same host loads inside this WebView rather than leaving the screen.
		followLink(wv, "http://www.campus-news.example/news/26.html");
		assertEquals("http://www.campus-news.example/news/26.html", shadowOf(wv).getLastLoadedUrl());
		click(a, R.id.newsdetail_back);
		assertTrue(a.isFinishing());
	}

	// Collect an article
	@Test
	public void collectAndUncollectArticle() throws Exception {
		// Collecting needs a login, and the phone number only has to be unused by other tests so
		// the account is new.
		loginNewUser("13800000040", "读者");
		NewsDetail a = open(NewsDetail.class, news("24", false));
		click(a, R.id.newsdetail_collection);
		waitFor(() -> "收藏成功，可在“我的收藏”中查看".equals(ShadowToast.getTextOfLatestToast()));
		// type 3 is what the app sends for a news article, while WikiDetail below sends 4 for a
		// wiki entry.
		assertEquals("3", ServerStub.lastRequest("collection").get("type"));
		final MyCollection c = open(MyCollection.class);
		final ListView lv = (ListView) c.findViewById(R.id.my_collection_lv_news);
		waitFor(() -> lv.getCount() == 1);
		// The news tab of MyCollection must be tapped before its list becomes visible.
		click(c, R.id.my_collection_rl_news);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// A second tap on the still-open detail screen uncollects by sending delete_collection
		// with the article id. A freshly opened MyCollection then has no news rows and shows its
		// empty view.
		click(a, R.id.newsdetail_collection); // uncollect
		waitFor(() -> ServerStub.lastRequest("delete_collection") != null);
		assertEquals("24", ServerStub.lastRequest("delete_collection").get("id"));
		final MyCollection c2 = open(MyCollection.class);
		waitFor(() -> ((ListView) c2.findViewById(R.id.my_collection_lv_news)).getAdapter().getCount() == 0);
		click(c2, R.id.my_collection_rl_news);
		assertEquals(View.VISIBLE, c2.findViewById(R.id.mycollection_empty).getVisibility());
	}

	// Collect an article check: a logged-out user is sent to log in
	@Test
	public void collectLoggedOutAsksToLogIn() throws Exception {
		// No one is logged in, so the tap only shows the login dialog. Confirming it starts Login,
		// and no collection request reaches the stub.
		NewsDetail a = open(NewsDetail.class, news("24", false));
		click(a, R.id.newsdetail_collection);
		assertEquals("您还没有登录，请先登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_custom_tv_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_custom_btn_sure).performClick();
		assertEquals(Login.class.getName(), started(a));
		assertEquals(null, ServerStub.lastRequest("collection"));
	}

	// Share an article
	@Test
	public void shareArticle() throws Exception {
		NewsDetail a = open(NewsDetail.class, news("23", false));
		click(a, R.id.newsdetail_share);
		// Item 0 of the share dialog picks the first platform. The shared title is the intent
		// title, and both the link and the image are expanded to absolute news-host addresses.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("标题23", ShareAction.lastShared.title);
		assertEquals("http://www.campus-news.example/news/23.html", ShareAction.lastShared.targetUrl);
		assertEquals("http://www.campus-news.example/news_img/23.jpg", ShareAction.lastShared.media.url);
	}

	// The wiki
	@Test
	public void wikiListOpensEntry() throws Exception {
		Tools t = open(Tools.class);
		// The wiki entry on Tools only starts Wiki, so the test opens that intent itself. It waits
		// for the 8 stub entries, then checks that row 0 passes its relative url and title on to
		// MyWebView.
		click(t, R.id.id_tools_gkbk);
		Intent intent = nextStarted(t);
		assertEquals(Wiki.class.getName(), intent.getComponent().getClassName());
		final Wiki w = open(Wiki.class, intent);
		final ListView lv = (ListView) w.findViewById(R.id.wiki_lv);
		waitFor(() -> lv.getCount() == 8);
		lv.performItemClick(null, 0, 0);
		Intent next = nextStarted(w);
		assertEquals(MyWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("/web/wiki/wiki.jsp?wikiid=1", next.getStringExtra("media_url"));
		assertEquals("高考百科：什么是平行志愿", next.getStringExtra("media_title"));
	}

	// A web page and its share
	@Test
	public void webPageAndShare() throws Exception {
		// The title bar shows media_title, and the relative media_url is loaded on the portal
		// host.
		MyWebView a = open(MyWebView.class, web("/web/wiki/wiki.jsp?wikiid=1", false));
		assertEquals("高考百科：什么是平行志愿", text(a, R.id.mywebview_title));
		WebView wv = (WebView) a.findViewById(R.id.mywebview_wv);
		assertEquals("http://www.campus-portal.example/web/wiki/wiki.jsp?wikiid=1", shadowOf(wv).getLastLoadedUrl());
		finishLoad(wv, false);
		assertEquals(View.VISIBLE, wv.getVisibility());
		followLink(wv, "http://www.campus-portal.example/web/wiki/wiki.jsp?wikiid=2");
		assertEquals("http://www.campus-portal.example/web/wiki/wiki.jsp?wikiid=2", shadowOf(wv).getLastLoadedUrl());
		click(a, R.id.mywebview_share);
		// Item 4 of the share dialog shares text along with the link. The shared link stays the
		// page given in the intent, even after the link to wikiid=2 was followed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("去大学，带你去大学的app", ShareAction.lastShared.text);
		assertEquals("http://www.campus-portal.example/web/wiki/wiki.jsp?wikiid=1", ShareAction.lastShared.targetUrl);
		assertEquals("http://www.campus-portal.example/web/wiki/images/1.jpg", ShareAction.lastShared.media.url);
	}

	// A web page and its share checks: a page off the portal host is not loaded; a failed load shows the retry panel
	@Test
	public void webPageErrors() throws Exception {
		// The media_url here does not resolve to the portal host, so nothing is loaded and the
		// error panel shows at once.
		MyWebView a = open(MyWebView.class, web("@evil.example/x", false));
		WebView wv = (WebView) a.findViewById(R.id.mywebview_wv);
		assertEquals(null, shadowOf(wv).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mywebview_error).getVisibility());
		// A normal page whose load fails shows the retry panel. Tapping the panel reloads, and a
		// successful finish hides it again.
		MyWebView b = open(MyWebView.class, web("/web/a.html", false));
		WebView wb = (WebView) b.findViewById(R.id.mywebview_wv);
		finishLoad(wb, true);
		assertEquals(View.VISIBLE, b.findViewById(R.id.mywebview_error).getVisibility());
		click(b, R.id.mywebview_error);
		finishLoad(wb, false);
		assertEquals(View.GONE, b.findViewById(R.id.mywebview_error).getVisibility());
	}

	// An item opened from a notification
	@Test
	public void notificationEntriesReturnToMain() throws Exception {
		// With fromnf true, back starts Main instead of only closing, whether it comes from the
		// back button or the hardware back key.
		NewsDetail n = open(NewsDetail.class, news("22", true));
		click(n, R.id.newsdetail_back);
		assertEquals(Main.class.getName(), started(n));
		MyWebView w = open(MyWebView.class, web("/web/a.html", true));
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Main.class.getName(), started(w));
		// With fromnf false, the back key only finishes the screen and starts nothing.
		NewsDetail n2 = open(NewsDetail.class, news("22", false));
		n2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(n2.isFinishing());
		assertEquals(null, nextStarted(n2));
	}

	// WikiDetail: reads an entry and collects it
	@Test
	public void wikiDetailReadsAndCollects() throws Exception {
		loginNewUser("13800000055", "百科");
		// WikiDetail shows the title from the intent at once. Its content arrives later from a
		// wiki_content request keyed by the id extra.
		final WikiDetail a = open(WikiDetail.class, new Intent(RuntimeEnvironment.getApplication(), WikiDetail.class)
				.putExtra("id", "2").putExtra("title", "一本二本三本的区别").putExtra("img_url", "/wiki/2.jpg"));
		assertEquals("一本二本三本的区别", text(a, R.id.wikidetail_title));
		waitFor(() -> text(a, R.id.wikidetail_content).length() > 0);
		assertEquals("2", ServerStub.lastRequest("wiki_content").get("wiki_id"));
		// Each paragraph is indented with spaces and followed by a blank line, as the startsWith
		// check shows.
		assertTrue(text(a, R.id.wikidetail_content).startsWith("        一本、二本、三本是按录取批次划分的。\n\n        一本批次"));
		click(a, R.id.wikidetail_collection);
		waitFor(() -> "收藏成功，可在“我的收藏”中查看".equals(ShadowToast.getTextOfLatestToast()));
		// Collecting a wiki entry sends type 4 and passes the entry id as content_id.
		assertEquals("4", ServerStub.lastRequest("collection").get("type"));
		assertEquals("2", ServerStub.lastRequest("collection").get("content_id"));
	}
}

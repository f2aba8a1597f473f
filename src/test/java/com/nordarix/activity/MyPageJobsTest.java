/*
 * Robolectric tests for the "我" page of Main (pager item 3), profile editing in MyInfo, the school
 * picker, changing the face through the gallery or camera and the crop step, and the three tabs of
 * MyCollection. Tests seed data through app() calls such as loginNewUser, post and collection.
 * They then drive screens with the helpers here and read back what ServerStub recorded through
 * lastRequest. Returning to an earlier screen is simulated with pause then resume, which is when
 * the tests expect saved profile data, faces and counts to be refreshed. Some static state is
 * reset before each test.
 */
package com.nordarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.TestSupport;
import com.nordarix.bean.Collection;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.URLs;
import com.nordarix.bean.User;
import com.nordarix.stubs.ServerStub;
import com.nordarix.widget.cascadewheel.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/** The my-page jobs: my page, my profile, my school, my face, my collections. */
public class MyPageJobsTest extends TestSupport {

	/**
	 * Without this reset, faceLoaded could be true before any picture loads, and a school or major
	 * picked in an earlier test could show up in MyInfo.
	 */
	@Before
	public void clearStatics() {
		// picks and loaded pictures outlive a test in the same JVM
		SearchMySchool.SchoolResult = null;
		SearchMyMajor.SELECTED_MAJOR_NAME = null;
		ImageLoader.getInstance().clearMemoryCache();
	}

	/** Main showing its "我" page (the user swipes to it). */
	private static ActivityController<Main> startMy() {
		// Starts Main with no intent and jumps to the page without animation; idle lets the page's
		// loads begin.
		ActivityController<Main> c = start(Main.class, null);
		((ViewPager) c.get().findViewById(R.id.app_view_pager)).setCurrentItem(3, false);
		idle();
		return c;
	}

	/** The screen another one was opened from comes back to the front. */
	private static <T extends Activity> T back(ActivityController<T> c) {
		// Pause and resume run the activity's resume path, as when a screen opened from it closes.
		// The tests then expect the updated name, face and counts.
		c.pause().resume();
		idle();
		return c.get();
	}

	/** A tap on id opens cls: the started intent. */
	private static Intent tap(Activity a, int id, Class<?> cls) {
		// Fails at once if the tap started some other class; the returned intent lets the caller
		// start that screen with the same extras.
		click(a, id);
		Intent i = nextStarted(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void dialogTap(int id) {
		// Looks in the most recent dialog only, so the caller must have opened the right dialog
		// just before.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	private static void collect(String type, String id) throws Exception {
		// The tests use type "1" for a college, "2" for a question and "3" for news, as
		// myCollectionsInThreeTabs shows by which tab each row appears in. The uid is stored as a
		// string.
		Collection c = new Collection();
		c.setType(type);
		c.setContent_id(id);
		c.setUser_id("" + app().getLoginUid());
		app().collection(c);
	}

	private static void asSenior() {
		// Setting user.class to "2" and reloading login info turns the user into a senior one.
		// schoolChecks sees that "2" sent as user_class.
		app().setProperty("user.class", "2");
		app().initLoginInfo();
	}

	private static boolean faceLoaded(String face) {
		// True once the image loader's memory cache holds any bitmap for the face URL (upload base
		// + face + ".png"), so a face counts as shown only after it has been decoded.
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(URLs.UPLOAD_USER_FACE + face + ".png",
				ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	// My page
	@Test
	public void myPageShowsProfileAndCounts() throws Exception {
		User me = loginNewUser("13800000042", "小明");
		// The question and the collection belong to the first user. A second user then replies to
		// it, which should give the first user one message.
		post("大学生活怎么样？");
		collect("3", "25");
		loginNewUser("13800000043", "路人");
		app().postQAReply(4, 0, "很好");
		// Saving the first user again and reloading login info switches the session back after the
		// second user's reply.
		me.setUser_school("北辰大学");
		app().saveLoginInfo(me);
		app().initLoginInfo();
		final Main m = startMy().get();
		// The counts and the face load separately, so the test waits on both before checking the
		// other labels.
		waitFor(() -> text(m, R.id.my_count_tiwen).equals("1") && faceLoaded(me.getUser_face()));
		assertEquals("1", text(m, R.id.my_login_count_message));
		assertEquals("1", text(m, R.id.my_count_shoucang));
		assertEquals(View.VISIBLE, m.findViewById(R.id.my_login_message_notice).getVisibility());
		assertEquals("小明", text(m, R.id.my_login_name));
		assertEquals("去大学号：" + me.getId(), text(m, R.id.my_login_account));
		assertEquals("北辰大学", text(m, R.id.my_login_school));
		assertEquals("专业：", text(m, R.id.my_type_title));
		// The grade was never set, so the placeholder text is shown.
		assertEquals("信息未完善", text(m, R.id.my_login_grade));
		assertEquals("" + me.getId(), ServerStub.lastRequest("message_count").get("uid"));
	}

	// Edit my profile
	@Test
	public void editMyProfile() throws Exception {
		loginNewUser("13800000043", "小明");
		asSenior();
		ActivityController<Main> mc = startMy();
		// On the "我" page, tapping the face opens MyInfo.
		MyInfo info = start(MyInfo.class, tap(mc.get(), R.id.my_login_face, MyInfo.class)).get();
		// The senior user makes the type row read 学科 instead of 专业.
		assertEquals("学科", text(info, R.id.myinfo_title_type));
		type(info, R.id.myinfo_et_name, "小红");
		click(info, R.id.myinfo_sex);
		dialogTap(R.id.view_choose_sex_2);
		click(info, R.id.myinfo_location);
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.view_choose_location_id_province)).setCurrentItem(16);
		((WheelView) d.findViewById(R.id.view_choose_location_id_city)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.view_choose_location_id_district)).setCurrentItem(1);
		// The wheel indices 16, 1 and 1 give the province, city and district shown in the next
		// check.
		dialogTap(R.id.view_choose_location_sure);
		assertEquals("湖北-宜昌市-伍家岗区", text(info, R.id.myinfo_tv_location));
		click(info, R.id.myinfo_grade);
		dialogTap(R.id.view_choose_grade_s_2);
		click(info, R.id.myinfo_type);
		dialogTap(R.id.view_choose_senior_type_2);
		type(info, R.id.myinfo_ed_sign, "加油");
		click(info, R.id.myinfo_save);
		waitFor(info::isFinishing);
		Map<String, String> q = ServerStub.lastRequest("upload_user_info");
		// Joins ten request parameters with spaces so one assertion checks each of them in a fixed
		// order.
		assertEquals("小红 女 湖北 宜昌市 伍家岗区 170202 17 高二 理科 加油", String.join(" ", q.get("user_name"), q.get("user_sex"),
				q.get("province_name"), q.get("city_name"), q.get("area_name"), q.get("area_id"), q.get("province_id"),
				q.get("user_grade"), q.get("user_type"), q.get("user_sign")));
		Main m = back(mc);
		assertEquals("小红", text(m, R.id.my_login_name));
		assertEquals("加油", text(m, R.id.my_login_sign));
		assertEquals("学科：", text(m, R.id.my_type_title));
		assertEquals("理科", text(m, R.id.my_login_type));
		assertEquals("高二", text(m, R.id.my_login_grade));
		assertEquals("湖北-宜昌市-伍家岗区", text(m, R.id.my_login_place));
	}

	// Pick my school
	@Test
	public void pickMySchool() throws Exception {
		loginNewUser("13800000044", "小明");
		ActivityController<MyInfo> ic = start(MyInfo.class, null);
		Intent i = tap(ic.get(), R.id.myinfo_school, SearchMySchool.class);
		// A user who is not senior sends user_class 1 to the picker.
		assertEquals(1, i.getIntExtra("user_class", 0));
		final SearchMySchool s = start(SearchMySchool.class, i).get();
		final ListView lv = (ListView) s.findViewById(R.id.searchmyschool_schools);
		// The test waits for the recommended list before searching, so the single row counted
		// later is the search result.
		waitFor(() -> lv.getCount() > 3);
		type(s, R.id.searchmyschool_content, "海川");
		click(s, R.id.searchmyschool_btn);
		waitFor(() -> lv.getCount() == 1);
		assertEquals(View.GONE, s.findViewById(R.id.searchmyschool_tuijian).getVisibility());
		lv.performItemClick(null, 0, 0);
		// Picking a row finishes the picker; back() then resumes MyInfo, which should show the
		// picked school.
		assertTrue(s.isFinishing());
		MyInfo info = back(ic);
		assertEquals("海川师范大学", text(info, R.id.myinfo_tv_school));
		click(info, R.id.myinfo_save);
		waitFor(info::isFinishing);
		// The save sends the picked school's id and also updates the stored login info.
		assertEquals("103", ServerStub.lastRequest("upload_user_info").get("user_school_id"));
		assertEquals("海川师范大学", app().getLoginInfo().getUser_school());
	}

	/** Picks a picture in the gallery; returns the crop request. */
	private static IntentForResult pickFromGallery(MyInfo info) {
		// Option 1 of the face dialog opens a GET_CONTENT picker. Feeding a content URI back as
		// its result should make MyInfo start the crop request, which is returned.
		click(info, R.id.myinfo_face);
		dialogTap(R.id.widget_dialog_edit_face_1);
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		return shadowOf(info).getNextStartedActivityForResult();
	}

	/** The crop screen saves a picture to its output and returns. */
	private static void cropped(MyInfo info, IntentForResult crop) throws Exception {
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A real 40×40 JPEG is written to the file named by the "output" extra, so MyInfo finds a
		// picture there when RESULT_OK arrives.
		File out = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	// Change my face
	@Test
	public void changeMyFace() throws Exception {
		User me = loginNewUser("13800000046", "小明");
		ActivityController<Main> mc = startMy();
		ActivityController<MyInfo> ic = start(MyInfo.class, tap(mc.get(), R.id.my_login_face, MyInfo.class));
		IntentForResult crop = pickFromGallery(ic.get());
		// The crop request works on the very URI the gallery returned.
		assertEquals("content://media/external/images/media/7", crop.intent.getData().toString());
		cropped(ic.get(), crop);
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The upload is named face_<id>.jpg, while the stored face property becomes <id>_1.
		assertEquals("face_" + me.getId() + ".jpg", ServerStub.lastRequest("portrait_update").get("portrait"));
		String face = me.getId() + "_1";
		assertEquals(face, app().getProperty("user.user_face"));
		click(ic.get(), R.id.myinfo_back);
		back(mc);
		// Main must load the new face into the image cache after the return.
		waitFor(() -> faceLoaded(face));
	}

	// My collections
	@Test
	public void myCollectionsInThreeTabs() throws Exception {
		loginNewUser("13800000050", "小明");
		collect("2", "1");
		collect("3", "25");
		collect("1", "101");
		final MyCollection c = start(MyCollection.class, tap(startMy().get(), R.id.my_login_btn_collection, MyCollection.class)).get();
		final ListView qa = (ListView) c.findViewById(R.id.my_collection_lv_problem);
		final ListView news = (ListView) c.findViewById(R.id.my_collection_lv_news);
		final ListView college = (ListView) c.findViewById(R.id.my_collection_lv_college);
		// The three lists load separately, so the test waits until each one holds its single row.
		waitFor(() -> qa.getAdapter().getCount() == 1 && news.getAdapter().getCount() == 1 && college.getAdapter().getCount() == 1);
		click(c, R.id.my_collection_rl_problem);
		assertEquals(View.VISIBLE, qa.getVisibility());
		qa.performItemClick(null, 0, 0);
		Intent i = nextStarted(c);
		assertEquals(QADetail.class.getName(), i.getComponent().getClassName());
		// The question row carries the QATopic whose id matches the one collected with type "2".
		assertEquals(1, ((QATopic) i.getSerializableExtra("qa_topic")).getId());
		click(c, R.id.my_collection_rl_news);
		assertEquals(View.GONE, qa.getVisibility());
		news.performItemClick(null, 0, 0);
		assertEquals("25", nextStarted(c).getStringExtra("id"));
		click(c, R.id.my_collection_rl_college);
		college.performItemClick(null, 0, 0);
		i = nextStarted(c);
		assertEquals(CollegePage.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("school_id"));
		// The college tab has a row, so the empty panel stays hidden.
		assertEquals(View.GONE, c.findViewById(R.id.mycollection_empty).getVisibility());
	}

	/** Taps the delete box (icon and word) of row 0 in list lv. */
	private static void tapDelete(ListView lv, int box) {
		// Builds row 0's view from the adapter instead of taking the list's on-screen child, then
		// taps the delete box in it and checks the confirmation dialog.
		lv.getAdapter().getView(0, null, lv).findViewById(box).performClick();
		idle();
		assertEquals("是否删除这条收藏？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_custom_tv_title)).getText().toString());
	}

	// Delete a collection
	@Test
	public void deleteACollection() throws Exception {
		loginNewUser("13800000051", "小明");
		collect("1", "101");
		collect("1", "102");
		ActivityController<Main> mc = startMy();
		final Main m = mc.get();
		waitFor(() -> text(m, R.id.my_count_shoucang).equals("2"));
		final MyCollection c = start(MyCollection.class, tap(m, R.id.my_login_btn_collection, MyCollection.class)).get();
		final ListView lv = (ListView) c.findViewById(R.id.my_collection_lv_college);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		click(c, R.id.my_collection_rl_college);
		tapDelete(lv, R.id.item_province_keycollege_delete_mother);
		dialogTap(R.id.widget_dialog_custom_btn_sure);
		waitFor(() -> lv.getAdapter().getCount() == 1 && ServerStub.lastRequest("delete_collection") != null);
		// Row 0 was the later collection (102), so deleting it leaves 101; the delete request
		// carries type "1" and id "102".
		assertEquals("101", ((com.nordarix.bean.SchoolItem) lv.getAdapter().getItem(0)).getSchool_id() + "");
		Map<String, String> q = ServerStub.lastRequest("delete_collection");
		assertEquals("1 102", q.get("type") + " " + q.get("id"));
		click(c, R.id.collection_back);
		back(mc);
		// On return, the count on the "我" page drops from 2 to 1.
		waitFor(() -> text(m, R.id.my_count_shoucang).equals("1"));
	}

	// My page checks: guest page, senior user, no messages
	@Test
	public void myPageChecks() throws Exception {
		// As a guest, both buttons open their screens and no message_count request is made.
		Main guest = startMy().get();
		tap(guest, R.id.my_unlogin_login, Login.class);
		tap(guest, R.id.my_unlogin_regist, Regist.class);
		assertNull(ServerStub.lastRequest("message_count"));
		loginNewUser("13800000142", "小明");
		asSenior();
		final Main m = startMy().get();
		waitFor(() -> ServerStub.lastRequest("message_count") != null);
		// The request is recorded before its reply is shown, so idle runs after the wait.
		idle();
		assertEquals("学科：", text(m, R.id.my_type_title));
		assertEquals("去大学，能带你去大学的App", text(m, R.id.my_login_sign));
		assertEquals("信息未完善", text(m, R.id.my_login_place));
		assertEquals("0", text(m, R.id.my_login_count_message));
		// With zero messages the notice is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, m.findViewById(R.id.my_login_message_notice).getVisibility());
	}

	// Edit my profile checks: validation, unchanged save, college user's rows, upload failure
	@Test
	public void profileChecks() throws Exception {
		User me = loginNewUser("13800000143", "小明");
		me.setUser_sign("你好");
		app().saveLoginInfo(me);
		MyInfo info = start(MyInfo.class, null).get();
		// A save with nothing changed finishes at once and sends no upload.
		click(info, R.id.myinfo_save);
		assertTrue(info.isFinishing());
		assertNull(ServerStub.lastRequest("upload_user_info"));
		info = start(MyInfo.class, null).get();
		assertEquals("专业", text(info, R.id.myinfo_title_type));
		// A blank name, a name of 13 characters (the limit is 12) and a sign of 46 characters (the
		// limit is 45) are each refused with a toast before any request.
		type(info, R.id.myinfo_et_name, " ");
		click(info, R.id.myinfo_save);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(info, R.id.myinfo_et_name, "一二三四五六七八九十一二三");
		click(info, R.id.myinfo_save);
		assertEquals("昵称不能超过12个字", ShadowToast.getTextOfLatestToast());
		type(info, R.id.myinfo_et_name, "小明");
		// new char[46] holds 46 '\0' characters, and replace turns them into 46 copies of one
		// character.
		type(info, R.id.myinfo_ed_sign, new String(new char[46]).replace('\0', '好'));
		click(info, R.id.myinfo_save);
		assertEquals("签名不能超过45个字", ShadowToast.getTextOfLatestToast());
		assertNull(ServerStub.lastRequest("upload_user_info"));
		click(info, R.id.myinfo_grade);
		// For a college user, option 5 of the grade dialog gives 研究生.
		dialogTap(R.id.view_choose_grade_c_5);
		assertEquals("研究生", text(info, R.id.myinfo_tv_grade));
		// For a college user, the type row opens SearchMyMajor instead of a dialog.
		tap(info, R.id.myinfo_type, SearchMyMajor.class);
		type(info, R.id.myinfo_ed_sign, "");
		// Once the stub no longer knows the user, the upload fails; MyInfo stays open and the
		// stored grade is still "", so the picked grade was not saved.
		ServerStub.reset(); // the server no longer knows the user
		click(info, R.id.myinfo_save);
		waitFor(() -> "资料上传失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		assertEquals("", app().getLoginInfo().getUser_grade());
	}

	// Pick my school checks: senior users get high schools; an empty search goes back without a pick
	@Test
	public void schoolChecks() throws Exception {
		loginNewUser("13800000144", "小明");
		asSenior();
		ActivityController<MyInfo> ic = start(MyInfo.class, null);
		final SearchMySchool s = start(SearchMySchool.class, tap(ic.get(), R.id.myinfo_school, SearchMySchool.class)).get();
		final ListView lv = (ListView) s.findViewById(R.id.searchmyschool_schools);
		waitFor(() -> lv.getCount() > 0);
		// A senior user's search sends user_class "2", and the first row is a school ending in 中学.
		assertEquals("2", ServerStub.lastRequest("search_my_school").get("user_class"));
		assertTrue(((String) lv.getItemAtPosition(0)).endsWith("中学"));
		// Tapping search with an empty box finishes the picker without a pick, so MyInfo keeps its
		// prompt.
		click(s, R.id.searchmyschool_btn);
		assertTrue(s.isFinishing());
		assertEquals("点击选择学校", text(back(ic), R.id.myinfo_tv_school));
	}

	// Change my face checks: camera, cancelled crop, dialog cancel, failed upload
	@Test
	public void faceChecks() throws Exception {
		User me = loginNewUser("13800000146", "小明");
		MyInfo info = start(MyInfo.class, null).get();
		click(info, R.id.myinfo_face);
		dialogTap(R.id.widget_dialog_edit_face_cancel);
		// Cancel closes the face dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(info, R.id.myinfo_face);
		dialogTap(R.id.widget_dialog_edit_face_2);
		IntentForResult cam = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri photo = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera result carries no data; the crop then starts on the photo URI that was handed
		// to the camera as EXTRA_OUTPUT.
		shadowOf(info).receiveResult(cam.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
		// A cancelled crop ends the flow without any portrait_update request.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertNull(ServerStub.lastRequest("portrait_update"));
		// a new face, then other edits saved: the new face stays
		cropped(info, pickFromGallery(info));
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		type(info, R.id.myinfo_et_name, "小刚");
		click(info, R.id.myinfo_save);
		waitFor(info::isFinishing);
		// Saving the name after a face upload keeps the new face value <id>_1.
		String face = app().getProperty("user.user_face");
		assertEquals(me.getId() + "_1", face);
		info = start(MyInfo.class, null).get();
		crop = pickFromGallery(info);
		// After reset the face upload fails, and the stored face property keeps its earlier value.
		ServerStub.reset(); // the server no longer knows the user
		cropped(info, crop);
		waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(face, app().getProperty("user.user_face"));
	}

	// My collections checks: empty tabs; questions and news deleted by their icons; cancel keeps the row
	@Test
	public void collectionChecks() throws Exception {
		loginNewUser("13800000150", "小明");
		MyCollection c = start(MyCollection.class, null).get();
		// Each tab's list loads separately; the test waits for the news request, then idles so all
		// tabs have settled before their empty panels are checked.
		waitFor(() -> ServerStub.lastRequest("mycollection_news") != null);
		idle();
		for (int tab : new int[] { R.id.my_collection_rl_problem, R.id.my_collection_rl_news, R.id.my_collection_rl_college }) {
			click(c, tab);
			assertEquals(View.VISIBLE, c.findViewById(R.id.mycollection_empty).getVisibility());
		}
		collect("2", "1");
		collect("3", "25");
		final MyCollection c2 = start(MyCollection.class, null).get();
		final ListView qa = (ListView) c2.findViewById(R.id.my_collection_lv_problem);
		final ListView news = (ListView) c2.findViewById(R.id.my_collection_lv_news);
		waitFor(() -> qa.getAdapter().getCount() == 1 && news.getAdapter().getCount() == 1);
		tapDelete(qa, R.id.list_item_qa_delete_mother);
		// Cancel in the confirmation dialog leaves the row in place.
		dialogTap(R.id.widget_dialog_custom_btn_cancel);
		assertEquals(1, qa.getAdapter().getCount());
		tapDelete(qa, R.id.list_item_qa_delete_mother);
		dialogTap(R.id.widget_dialog_custom_btn_sure);
		waitFor(() -> qa.getAdapter().getCount() == 0 && ServerStub.lastRequest("delete_collection") != null);
		assertEquals("2 1", ServerStub.lastRequest("delete_collection").get("type") + " " + ServerStub.lastRequest("delete_collection").get("id"));
		// Once the question tab is empty, the empty panel shows.
		assertEquals(View.VISIBLE, c2.findViewById(R.id.mycollection_empty).getVisibility());
		click(c2, R.id.my_collection_rl_news);
		tapDelete(news, R.id.item_news_delete_mother);
		dialogTap(R.id.widget_dialog_custom_btn_sure);
		// The earlier question delete already left a delete_collection request, so the wait also
		// checks for type "3" to see the news delete itself.
		waitFor(() -> news.getAdapter().getCount() == 0 && "3".equals(ServerStub.lastRequest("delete_collection").get("type")));
		assertEquals("25", ServerStub.lastRequest("delete_collection").get("id"));
	}
}

/*
 * Drives the settings screen and the pages it opens under Robolectric, and checks the intents they
 * start, their toasts, dialogs and view text, and the requests ServerStub records. Most tests log
 * in a new user with loginNewUser, open an activity, fill EditTexts with type, click, then use
 * waitFor until a background reply shows up as a toast or a recorded request. getCode depends on
 * ServerStub keeping the last SMS for each phone, and openMy switches Main to its My tab before
 * tests read that page. Passwords are checked by calling app().userLogin again with the value
 * CyptoUtils encodes under KEY.
 */
package com.nordarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.nordarix.R;
import com.nordarix.TestSupport;
import com.nordarix.bean.User;
import com.nordarix.common.CyptoUtils;
import com.nordarix.common.UpdateManager;
import com.nordarix.stubs.ServerStub;
import com.nordarix.widget.CustomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** 设置及其下各页：账号与安全、换绑手机、改密码、退出、反馈、关于、清缓存、检查更新 */
public class SettingJobsTest extends TestSupport {

	/**
	 * Key passed to CyptoUtils.encode when a test checks a password through app().userLogin. The
	 * tests expect result code 1 for the current password under this key and -1 for a replaced
	 * one.
	 */
	private static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";

	/**
	 * Sets the text directly instead of sending keystrokes. The cast throws ClassCastException if
	 * id names a view that is not an EditText, and an id missing from the layout gives a
	 * NullPointerException.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Used where the toast comes from a background reply. Only the latest toast is compared, so a
	 * matching toast that a later one has replaced no longer counts.
	 */
	private static void waitToast(final String s) throws Exception {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Resolves expected toast text from the string resources, so the assertions follow the app's
	 * string tables.
	 */
	private static String str(Activity a, int id) {
		return a.getString(id);
	}

	/** 点“获取验证码”，等短信到达，填入其中的验证码 */
	private static void getCode(Activity a, final String phone) throws Exception {
		// Requests a code for the number already typed in the phone field. In
		// changePasswordThenLogin no phone is typed, and the test expects the SMS to go to the
		// logged-in number.
		click(a, R.id.id_change_account_btn_get_yzm);
		waitFor(() -> ServerStub.lastSms(phone) != null);
		// Takes the first run of six digits in the SMS as the code. For example, a message
		// containing 482913 types 482913. The assertTrue fails the test if the message has no such
		// run.
		Matcher m = Pattern.compile("\\d{6}").matcher(ServerStub.lastSms(phone));
		assertTrue(m.find());
		type(a, R.id.id_change_account_et_yzm, m.group());
	}

	/** 打开主页并切到“我”页 */
	private static Main openMy() {
		Main main = open(Main.class);
		// The My tab must be selected before later tests read its views, such as my_count_tiwen or
		// my_unlogin_login.
		click(main, R.id.ll_main_my);
		return main;
	}

	private static Setting openSetting() {
		return open(Setting.class);
	}

	@Test
	public void openSettingFromMyPage() throws Exception {
		Main guest = openMy();
		// The My page has separate setting entries for guests (my_unlogin_setting) and for
		// logged-in users (my_login_setting), and both must start Setting.
		click(guest, R.id.my_unlogin_setting);
		assertEquals(Setting.class.getName(), nextStarted(guest).getComponent().getClassName());
		loginNewUser("13800000001", "小明");
		// Main is opened again after login so that the My page is built in the logged-in state.
		Main main = openMy();
		click(main, R.id.my_login_setting);
		assertEquals(Setting.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void accountSafeShowsIdAndAccount() throws Exception {
		User u = loginNewUser("13800000001", "小明");
		Setting s = openSetting();
		click(s, R.id.id_setting_account_safe);
		assertEquals(AccountSafe.class.getName(), nextStarted(s).getComponent().getClassName());
		AccountSafe a = open(AccountSafe.class);
		// The account page shows the numeric user id as a string, so it is compared with u.getId()
		// + "".
		assertEquals(u.getId() + "", text(a, R.id.tv_accountsafe_id));
		assertEquals("13800000001", text(a, R.id.tv_accountsafe_acount));
		click(a, R.id.rl_accountsafe_phone);
		assertEquals(ChangeAccount.class.getName(), nextStarted(a).getComponent().getClassName());
		click(a, R.id.rl_accountsafe_password);
		assertEquals(ChangePassword.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void changeBoundPhone() throws Exception {
		loginNewUser("13800000001", "小明");
		ChangeAccount a = open(ChangeAccount.class);
		type(a, R.id.id_change_account_et_phone, "13800000009");
		// The SMS code goes to the new number. secret1 is the password loginNewUser gives the
		// account, as changePasswordThenLogin shows when it expects secret1 to fail after the
		// change.
		getCode(a, "13800000009");
		type(a, R.id.id_change_account_et_password, "secret1");
		click(a, R.id.id_change_account_btn_sure);
		waitToast(str(a, R.string.changeaccount_succ));
		assertTrue(a.isFinishing());
		// Success must update the stored property user.user_account and also the server account:
		// logging in with the new number and the unchanged password must return 1.
		assertEquals("13800000009", app().getProperty("user.user_account"));
		assertEquals(1, app().userLogin("13800000009", CyptoUtils.encode(KEY, "secret1")).getResultCode());
	}

	@Test
	public void changePasswordThenLogin() throws Exception {
		loginNewUser("13800000001", "小明");
		ChangePassword a = open(ChangePassword.class);
		getCode(a, "13800000001");
		// The toast is the changepassword_yzm text, then a newline, then the number the code was
		// sent to.
		assertEquals(str(a, R.string.changepassword_yzm) + "\n13800000001", ShadowToast.getTextOfLatestToast());
		type(a, R.id.id_change_account_et_password, "newpass1");
		click(a, R.id.id_change_account_btn_sure);
		waitToast(str(a, R.string.changepassword_succ));
		assertTrue(a.isFinishing());
		assertEquals(1, app().userLogin("13800000001", CyptoUtils.encode(KEY, "newpass1")).getResultCode());
		// The new password returns 1 and the old one returns -1, so the server's record changed,
		// not just the screen.
		assertEquals(-1, app().userLogin("13800000001", CyptoUtils.encode(KEY, "secret1")).getResultCode());
	}

	@Test
	public void logoutShowsGuestPage() throws Exception {
		loginNewUser("13800000001", "小明");
		openMy();
		Setting s = openSetting();
		click(s, R.id.setting_logout);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CustomDialog);
		// Logout goes through a CustomDialog. After its sure button is pressed, idle() runs the
		// posted work before the login state is checked.
		d.findViewById(R.id.widget_dialog_custom_btn_sure).performClick();
		idle();
		assertFalse(app().isLogin());
		Intent next = nextStarted(s);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		Main main = open(Main.class, next);
		click(main, R.id.ll_main_my);
		// The intent that logout starts leads to the guest layout: the login entry is present and
		// the logged-in setting entry is absent from the view tree.
		assertNotNull(main.findViewById(R.id.my_unlogin_login));
		assertNull(main.findViewById(R.id.my_login_setting));
	}

	/** 退出后另一账号登录：“我”的计数、我的收藏和文章的收藏状态都是它自己的，不是上一个账号的 */
	@Test
	public void logoutLeavesNothingOfTheAccountToTheNext() throws Exception {
		loginNewUser("13800000001", "甲");
		// The first account creates one question and one collection, so both My counters reach 1
		// from the server.
		post("宿舍几人间？");
		Intent news = new Intent(app(), NewsDetail.class).putExtra("url", "/news/24.html").putExtra("id", "24");
		click(open(NewsDetail.class, news), R.id.newsdetail_collection);
		waitToast("收藏成功，可在“我的收藏”中查看");
		final Main m = openMy();
		waitFor(() -> text(m, R.id.my_count_tiwen).equals("1") && text(m, R.id.my_count_shoucang).equals("1"));
		final MyCollection c = open(MyCollection.class);
		waitFor(() -> ((ListView) c.findViewById(R.id.my_collection_lv_news)).getCount() == 1);
		Setting s = openSetting();
		click(s, R.id.setting_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_custom_btn_sure).performClick();
		idle();
		User b = loginNewUser("13800000002", "乙");
		// 服务器不应答时，界面只有本机留下的数据
		String port = System.getProperty("http.proxyPort");
		// System.setProperty rejects a null value, so restoring port at the later line needs
		// http.proxyPort to be set before the test. The collection step after the restore needs
		// the server again.
		System.setProperty("http.proxyPort", "1");
		Main m2 = openMy();
		assertEquals("0 0", text(m2, R.id.my_count_tiwen) + " " + text(m2, R.id.my_count_shoucang));
		assertEquals(0, ((ListView) open(MyCollection.class).findViewById(R.id.my_collection_lv_news)).getCount());
		System.setProperty("http.proxyPort", port);
		click(open(NewsDetail.class, news), R.id.newsdetail_collection);
		waitToast("收藏成功，可在“我的收藏”中查看");
		// The collection request must carry the second account's id as user_id.
		assertEquals(b.getId() + "", ServerStub.lastRequest("collection").get("user_id"));
	}

	@Test
	public void sendFeedback() throws Exception {
		User u = loginNewUser("13800000001", "小明");
		Setting s = openSetting();
		click(s, R.id.setting_feedback);
		assertEquals(Feedback.class.getName(), nextStarted(s).getComponent().getClassName());
		Feedback f = open(Feedback.class);
		// The content has surrounding spaces, and the uploaded content parameter is expected
		// without them.
		type(f, R.id.feedback_content, "  希望多些专业介绍  ");
		type(f, R.id.feedback_qq, "12345");
		click(f, R.id.feedback_submit);
		waitToast(str(f, R.string.feedback_succ));
		assertTrue(f.isFinishing());
		Map<String, String> p = ServerStub.lastRequest("upload_feedback");
		assertEquals("希望多些专业介绍", p.get("content"));
		assertEquals("12345", p.get("qq"));
		assertEquals(u.getId() + "", p.get("uid"));
	}

	@Test
	public void aboutVersionAndShare() throws Exception {
		Setting s = openSetting();
		click(s, R.id.setting_about);
		assertEquals(About.class.getName(), nextStarted(s).getComponent().getClassName());
		About a = open(About.class);
		assertEquals("学途1.0版本", text(a, R.id.activity_about_version));
		click(a, R.id.activity_about_share);
		// Item index 3 of the share chooser is expected to be SHARE_MEDIA.WEIXIN, so reordering
		// the chooser items changes which platform this picks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		ShareAction sh = ShareAction.lastShared;
		assertEquals(SHARE_MEDIA.WEIXIN, sh.platform);
		assertEquals("学途，带你走进高校", sh.title);
		assertEquals("http://www.campus-guide.example/mobile.html", sh.targetUrl);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cleanCache() throws Exception {
		File f = new File(app().getCacheDir(), "img.tmp");
		FileOutputStream out = new FileOutputStream(f);
		// Writes exactly 1048576 bytes so the size label reads 1.00MB: 1048576 / 1024 / 1024 =
		// 1.00, shown with two decimals.
		out.write(new byte[1048576]);
		out.close();
		Setting s = openSetting();
		assertEquals("1.00MB", text(s, R.id.setting_tv_cache_size));
		click(s, R.id.setting_clean_cache);
		// The label, the toast and the file deletion are all checked right after the click without
		// waitFor, so cleaning must finish on the UI thread.
		assertEquals("0.00MB", text(s, R.id.setting_tv_cache_size));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(f.exists());
	}

	@Test
	public void updateCheck() throws Exception {
		open(Main.class);
		// 等检查的后台线程结束，再处理它发给界面的消息
		waitFor(() -> ServerStub.lastRequest("update") != null && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(UpdateManager.class.getName())));
		idle();
		// After the background check ends, idle() delivers its message. No AlertDialog means the
		// automatic check found no newer version, because the app's version matches the reply's
		// 1.0.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Setting s = openSetting();
		assertEquals("1.0", text(s, R.id.setting_tv_version));
		click(s, R.id.setting_version);
		waitToast("已经是最新版本");
		// 应用版本低于替身的 1.0 时提示更新
		PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
		// Lowers versionName in Robolectric's package info to 0.9, so the same 1.0 reply now
		// counts as newer and a dialog naming 1.0 must appear.
		info.versionName = "0.9";
		click(s, R.id.setting_version);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("1.0"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the dialog must start an intent whose data is the download page URL.
		assertEquals("http://www.campus-guide.example/mobile.html", nextStarted(s).getDataString());
	}

	/** 游客：无退出按钮，账号与安全先要登录；已登录：取消退出仍保持登录 */
	@Test
	public void settingGuestAndLogoutCancel() throws Exception {
		Setting g = openSetting();
		// As a guest the logout view exists but is not shown, and tapping account safety starts
		// nothing; a CustomDialog appears instead.
		assertFalse(g.findViewById(R.id.setting_logout).isShown());
		click(g, R.id.id_setting_account_safe);
		assertNull(nextStarted(g));
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		loginNewUser("13800000001", "小明");
		Setting s = openSetting();
		click(s, R.id.setting_logout);
		Dialog d = ShadowDialog.getLatestDialog();
		// Cancel must close the dialog and leave the user logged in.
		d.findViewById(R.id.widget_dialog_custom_btn_cancel).performClick();
		idle();
		assertFalse(d.isShowing());
		assertTrue(app().isLogin());
	}

	/** 更换手机号的各项检查及替身应答 2（密码错误）、3（号码已注册） */
	@Test
	public void changeAccountChecksAndErrors() throws Exception {
		loginNewUser("13800000002", "小红");
		// The other number is registered first so that it is taken when the change to it is tried
		// later. This second login leaves the session on 13800000001.
		loginNewUser("13800000001", "小明");
		ChangeAccount a = open(ChangeAccount.class);
		// A five-digit number fails the phone check, so no code is requested.
		type(a, R.id.id_change_account_et_phone, "12345");
		click(a, R.id.id_change_account_btn_get_yzm);
		assertEquals(str(a, R.string.regist_phone_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.id_change_account_et_phone, "13800000001");
		click(a, R.id.id_change_account_btn_get_yzm);
		// Choosing the account's current number is refused with changeaccount_password_re.
		assertEquals(str(a, R.string.changeaccount_password_re), ShadowToast.getTextOfLatestToast());
		// Passwords of length 5 and 17, and one containing a space, all get the same
		// changeaccount_password_error toast.
		for (String pw : new String[] { "12345", "secret 1", "12345678901234567" }) {
			type(a, R.id.id_change_account_et_password, pw);
			click(a, R.id.id_change_account_btn_sure);
			assertEquals(str(a, R.string.changeaccount_password_error), ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.id_change_account_et_phone, "");
		// wrongpw passes the format check but is not the account's password. It is used later to
		// get the server's wrong-password reply.
		type(a, R.id.id_change_account_et_password, "wrongpw");
		click(a, R.id.id_change_account_btn_sure);
		assertEquals(str(a, R.string.regist_phone_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.id_change_account_et_phone, "13800000002");
		getCode(a, "13800000002");
		String code = ((EditText) a.findViewById(R.id.id_change_account_et_yzm)).getText().toString();
		// Types six digits that are sure to differ from the real code: 000000, or 111111 if the
		// real code is 000000.
		type(a, R.id.id_change_account_et_yzm, "000000".equals(code) ? "111111" : "000000");
		click(a, R.id.id_change_account_btn_sure);
		assertEquals(str(a, R.string.regist_yzm_fill), ShadowToast.getTextOfLatestToast());
		type(a, R.id.id_change_account_et_yzm, code);
		click(a, R.id.id_change_account_btn_sure);
		waitToast(str(a, R.string.changeaccount_pass_error));
		type(a, R.id.id_change_account_et_phone, "13800000003"); // 验证码发给的是另一个号码
		click(a, R.id.id_change_account_btn_sure);
		assertEquals(str(a, R.string.regist_yzm_fill), ShadowToast.getTextOfLatestToast());
		type(a, R.id.id_change_account_et_phone, "13800000002");
		type(a, R.id.id_change_account_et_password, "secret1");
		click(a, R.id.id_change_account_btn_sure);
		// With the right code and password, the reply for a number that is already registered is
		// shown as changeaccount_account_re. The activity stays open and the stored account is
		// unchanged.
		waitToast(str(a, R.string.changeaccount_account_re));
		assertFalse(a.isFinishing());
		assertEquals("13800000001", app().getProperty("user.user_account"));
	}

	/** 修改密码的检查：密码规则、未填验证码、验证码错误 */
	@Test
	public void changePasswordChecks() throws Exception {
		loginNewUser("13800000001", "小明");
		ChangePassword a = open(ChangePassword.class);
		// The space makes new pass fail the same password rule that ChangeAccount uses.
		type(a, R.id.id_change_account_et_password, "new pass");
		click(a, R.id.id_change_account_btn_sure);
		assertEquals(str(a, R.string.changeaccount_password_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.id_change_account_et_password, "newpass1");
		click(a, R.id.id_change_account_btn_sure);
		// A valid password with an empty code field gets a literal toast text, not a string
		// resource.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.id_change_account_et_yzm, "1");
		click(a, R.id.id_change_account_btn_sure);
		assertEquals(str(a, R.string.regist_yzm_fill), ShadowToast.getTextOfLatestToast());
		// None of the three refused attempts may reach the server.
		assertNull(ServerStub.lastRequest("change_password"));
	}

	/** 反馈内容过短、过长时不提交 */
	@Test
	public void feedbackLengthChecks() throws Exception {
		Feedback f = open(Feedback.class);
		// After trimming, " 好 " is one character, so the too-short message shows that trimming
		// happens before the length check.
		type(f, R.id.feedback_content, " 好 ");
		click(f, R.id.feedback_submit);
		assertEquals(str(f, R.string.feedback_content_too_short), ShadowToast.getTextOfLatestToast());
		// new char[501] holds only '\0' characters, and each is replaced by '字', giving 501
		// characters that are refused as too long.
		type(f, R.id.feedback_content, new String(new char[501]).replace('\0', '字'));
		click(f, R.id.feedback_submit);
		assertEquals(str(f, R.string.feedback_content_too_long), ShadowToast.getTextOfLatestToast());
		assertNull(ServerStub.lastRequest("upload_feedback"));
	}
}

/*
 * Drives the account screens in Robolectric the way a user would: typing into fields, tapping
 * buttons and Back, then reading the toast, the next started screen or the app's stored login
 * state. Network work runs on worker threads, so the helpers wait through TestSupport.waitFor, and
 * SMS codes and request parameters are read back from ServerStub. The REGIST and FORGET id arrays
 * let one set of helpers (fill, passwords, codes) serve both the registration screen and the
 * forgotten-password screen.
 */
package com.nordarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.nordarix.R;
import com.nordarix.TestSupport;
import com.nordarix.bean.SMSCode;
import com.nordarix.stubs.ServerStub;

/** The account jobs: entrance, registration, login, forgotten password, leaving the app. */
public class AccountJobsTest extends TestSupport {

	/**
	 * Used by every test here; each test that needs an account creates it itself, through
	 * loginNewUser or regist.
	 */
	private static final String PHONE = "13912345678";
	/** ids: phone, get-code button, code, password, submit */
	private static final int[] REGIST = { R.id.activity_regist_et_phone, R.id.activity_regist_btn_get_yzm,
			R.id.activity_regist_et_yzm, R.id.activity_regist_et_password, R.id.activity_regist_btn_sure };
	/**
	 * Must keep REGIST's slot order, because the helpers index by position: 1 is the get-code
	 * button, 2 the code, 3 the password and 4 submit.
	 */
	private static final int[] FORGET = { R.id.activity_forget_et_phone, R.id.activity_forget_btn_get_yzm,
			R.id.activity_forget_et_yzm, R.id.activity_forget_et_new_password, R.id.activity_forget_btn_sure };

	/**
	 * loginNewUser leaves a saved login, so Entrance forwards straight to Main on opening and
	 * finishes itself.
	 */
	@Test
	public void startLoggedInGoesToMain() throws Exception {
		loginNewUser(PHONE, "小明");
		Entrance e = open(Entrance.class);
		assertEquals(Main.class.getName(), next(e));
		assertTrue(e.isFinishing());
	}

	/**
	 * Without a saved login Entrance starts nothing on its own; only the browse button leads to
	 * Main, and the app stays logged out.
	 */
	@Test
	public void guestEntersMain() throws Exception {
		Entrance e = open(Entrance.class);
		assertNull(nextStarted(e));
		click(e, R.id.activity_entrance_btn_liuda);
		assertEquals(Main.class.getName(), next(e));
		assertFalse(app().isLogin());
	}

	/**
	 * The first Back on Entrance finishes it. On Main the first Back only shows a toast and keeps
	 * the screen open; the second finishes Main and also the Entrance reopened before it, as the
	 * last assert shows.
	 */
	@Test
	public void backLeavesApp() throws Exception {
		Entrance e = open(Entrance.class);
		back(e);
		assertTrue(e.isFinishing());
		e = open(Entrance.class);
		Main m = open(Main.class);
		back(m);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		back(m);
		assertTrue(m.isFinishing());
		assertTrue(e.isFinishing());
	}

	/**
	 * Regist sends the phone in a user_regist_validate request and keeps it as the login account
	 * before moving on to InfoAfterRegist.
	 */
	@Test
	public void registWithSmsCode() throws Exception {
		assertEquals(InfoAfterRegist.class.getName(), regist(PHONE, "secret12"));
		assertEquals(PHONE, ServerStub.lastRequest("user_regist_validate").get("phone_num"));
		assertEquals(PHONE, app().getLoginUaccount());
	}

	@Test
	public void userProtocol() throws Exception {
		Regist r = open(Regist.class);
		click(r, R.id.activity_regist_tv_user_protocol);
		assertEquals(UserProtocol.class.getName(), next(r));
		UserProtocol p = open(UserProtocol.class);
		click(p, R.id.userprotoclol_back);
		assertTrue(p.isFinishing());
	}

	/**
	 * After regist, InfoAfterRegist takes a class choice and a name; submitting logs the user in
	 * and stores class "2" and the name as properties.
	 */
	@Test
	public void infoAfterRegistCreatesAccount() throws Exception {
		regist(PHONE, "secret12");
		InfoAfterRegist i = open(InfoAfterRegist.class);
		click(i, R.id.info_after_regist_img_gao);
		type(i, R.id.info_after_regist_et_name, "小明");
		click(i, R.id.info_after_regist_btn_sure);
		assertEquals(Main.class.getName(), next(i));
		assertTrue(app().isLogin());
		assertEquals("2", app().getProperty("user.class"));
		assertEquals("小明", app().getProperty("user.user_name"));
		assertEquals(2, app().accountValidate(PHONE).getErrorCode()); // 账号已在替身上
	}

	/**
	 * regist alone is followed here by newUserRegist to complete the account, and then the user
	 * logs in with the same plain password typed on Regist.
	 */
	@Test
	public void loginWithRegistPassword() throws Exception {
		regist(PHONE, "secret12");
		app().newUserRegist(1, "小明"); // 完成注册的请求
		assertEquals(Main.class.getName(), next(login(PHONE, "secret12")));
		assertTrue(app().isLogin());
		assertEquals(PHONE, app().getProperty("user.user_account"));
	}

	/**
	 * cleanLoginInfo logs out after loginNewUser, so the later login really checks the new
	 * password; Forget moves on to Login only after its success toast.
	 */
	@Test
	public void forgetThenLoginWithNewPassword() throws Exception {
		loginNewUser(PHONE, "小明");
		app().cleanLoginInfo();
		Forget f = fill(Forget.class, FORGET, PHONE, "newpass1");
		assertEquals(f.getString(R.string.forget_succ), toast(f, R.id.activity_forget_btn_sure));
		assertEquals(Login.class.getName(), next(f));
		assertEquals(Main.class.getName(), next(login(PHONE, "newpass1")));
		assertTrue(app().isLogin());
	}

	/**
	 * Order matters. The first three checks run before any code is sent. Next, the phone gets an
	 * account through loginNewUser and is logged out, and fill types a password with a tab in it,
	 * which passwords expects. Switching to another number after the code went out fails the code
	 * check; with the right number back in place, the screen answers regist_re_try.
	 */
	@Test
	public void registMessages() throws Exception {
		Regist r = open(Regist.class);
		type(r, R.id.activity_regist_et_phone, "12345");
		assertEquals(r.getString(R.string.regist_phone_error), toast(r, R.id.activity_regist_btn_get_yzm));
		assertNull(ServerStub.lastSms("12345"));
		type(r, R.id.activity_regist_et_phone, "");
		assertEquals(r.getString(R.string.regist_phone_error), toast(r, R.id.activity_regist_btn_sure));
		type(r, R.id.activity_regist_et_phone, PHONE);
		assertEquals(r.getString(R.string.regist_yzm_fill), toast(r, R.id.activity_regist_btn_sure));

		loginNewUser(PHONE, "小红");
		app().cleanLoginInfo();
		r = fill(Regist.class, REGIST, PHONE, "abc\tdef1");
		passwords(r, REGIST);
		type(r, R.id.activity_regist_et_password, "secret12");
		type(r, R.id.activity_regist_et_phone, "13912345679"); // 验证码发给的是另一个号码
		assertEquals(r.getString(R.string.regist_yzm_fill), toast(r, R.id.activity_regist_btn_sure));
		type(r, R.id.activity_regist_et_phone, PHONE);
		assertEquals(r.getString(R.string.regist_re_try), toast(r, R.id.activity_regist_btn_sure));
		codes(r, REGIST);
	}

	@Test
	public void loginMessages() throws Exception {
		// The empty-name toast is read right after the click, with no waiting, because it appears
		// on the click itself; the wrong-password toast further down needs the toast helper's
		// wait.
		Login l = login("", "");
		assertEquals(l.getString(R.string.login_name_empty), ShadowToast.getTextOfLatestToast());
		type(l, R.id.activity_login_et_phone, PHONE);
		// A single space counts as an empty password.
		type(l, R.id.activity_login_et_password, " ");
		assertEquals(l.getString(R.string.login_password_empty), toast(l, R.id.activity_login_btn_login));
		// Registering only now makes the last attempt a wrong password for an existing account.
		loginNewUser(PHONE, "小明");
		app().cleanLoginInfo();
		type(l, R.id.activity_login_et_password, "wrong12");
		assertEquals(l.getString(R.string.login_fail), toast(l, R.id.activity_login_btn_login));
		assertFalse(app().isLogin());
	}

	@Test
	public void forgetMessages() throws Exception {
		Forget f = open(Forget.class);
		assertEquals("请输入手机号码", toast(f, R.id.activity_forget_btn_get_yzm));
		assertEquals(f.getString(R.string.regist_phone_error), toast(f, R.id.activity_forget_btn_sure));
		// fill types "abc def1", which leaves a password containing a space for passwords to check
		// first.
		f = fill(Forget.class, FORGET, PHONE, "abc def1");
		passwords(f, FORGET);
		type(f, R.id.activity_forget_et_new_password, "newpass1"); // 未注册的手机号
		assertEquals(f.getString(R.string.forget_fail), toast(f, R.id.activity_forget_btn_sure));
		type(f, R.id.activity_forget_et_phone, "13912345679"); // 验证码发给的是另一个号码
		assertEquals(f.getString(R.string.regist_yzm_fill), toast(f, R.id.activity_forget_btn_sure));
		type(f, R.id.activity_forget_et_phone, PHONE);
		codes(f, FORGET);
	}

	/** 含空白、过短、过长的密码（验证码正确） */
	private static void passwords(Activity a, int[] ids) throws Exception {
		// Expects the password field to already hold one with whitespace, as fill leaves it,
		// because the first check types nothing. "abc12" has 5 characters and "abcdefgh123456789"
		// has 17.
		assertEquals(a.getString(R.string.regist_password_no_space), toast(a, ids[4]));
		type(a, ids[3], "abc12");
		assertEquals(a.getString(R.string.regist_password_too_short), toast(a, ids[4]));
		type(a, ids[3], "abcdefgh123456789");
		assertEquals(a.getString(R.string.regist_password_too_long), toast(a, ids[4]));
	}

	/** 错误的验证码，再把界面记着的验证码的发出时间拨回 91 秒 */
	private static void codes(Activity a, int[] ids) throws Exception {
		// Keeps the correct code that fill typed, so it can be restored after the wrong one.
		String code = text(a, ids[2]);
		type(a, ids[2], "000000");
		assertEquals(a.getString(R.string.regist_yzm_fill), toast(a, ids[4]));
		type(a, ids[2], code);
		// The screen must keep the sent SMSCode in a field named returnYZM; reflection reads it
		// directly, so renaming that field breaks this helper.
		Field f = a.getClass().getDeclaredField("returnYZM");
		f.setAccessible(true);
		((SMSCode) f.get(a)).setValid_time(new Date().getTime() - 91000);
		assertEquals(a.getString(R.string.regist_yzm_time_fill), toast(a, ids[4]));
	}

	/** 注册的步骤，返回 Regist 随后打开的界面 */
	private static String regist(String phone, String password) throws Exception {
		Regist r = fill(Regist.class, REGIST, phone, password);
		click(r, R.id.activity_regist_btn_sure);
		return next(r);
	}

	/** 填手机号，取验证码，填短信里的验证码和密码 */
	private static <T extends Activity> T fill(Class<T> cls, int[] ids, String phone, String password) throws Exception {
		T a = open(cls);
		type(a, ids[0], phone);
		click(a, ids[1]);
		// The get-code click sends the SMS from a worker; this waits until ServerStub has recorded
		// a message for this phone.
		waitFor(() -> ServerStub.lastSms(phone) != null);
		// The first run of six digits in the message is taken as the code; find must succeed
		// before group is read.
		Matcher m = Pattern.compile("\\d{6}").matcher(ServerStub.lastSms(phone));
		m.find();
		type(a, ids[2], m.group());
		type(a, ids[3], password);
		return a;
	}

	private static Login login(String phone, String password) {
		Login l = open(Login.class);
		type(l, R.id.activity_login_et_phone, phone);
		type(l, R.id.activity_login_et_password, password);
		click(l, R.id.activity_login_btn_login);
		return l;
	}

	/**
	 * setText replaces the whole content, so helpers can retype a field without clearing it first.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void back(Activity a) {
		// Only the key-down is sent; idle then runs whatever it posted, such as finish or a toast.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** 点击后出现的提示（网络应答的提示要等工作线程） */
	private static String toast(Activity a, int id) throws Exception {
		// Clearing first stops a toast from an earlier step from ending the wait.
		ShadowToast.reset();
		click(a, id);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等待并取出下一个打开的界面的类名 */
	private static String next(Activity a) throws Exception {
		// A lambda can write to a captured array but not to a local. nextStarted removes each
		// intent it returns, so repeated calls step through the started screens in order.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = nextStarted(a)) != null);
		return i[0].getComponent().getClassName();
	}
}

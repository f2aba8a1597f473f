package com.nordarix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordarix.app.AppContext;
import com.nordarix.app.AppManager;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.User;
import com.nordarix.common.CyptoUtils;
import com.nordarix.stubs.ServerStub;

/** Shared steps of the job tests: the server stand-in, opening screens, waiting for workers. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

	@Before
	public void startServer() {
		ServerStub.start();
		ServerStub.reset();
	}

	/**
	 * The screens' timers (Main's banner, the SMS countdowns) outlive a test and would post into the
	 * next one: stop them, and empty AppManager's stack, which is static.
	 */
	@After
	public void stopScreens() throws Exception {
		Field stack = AppManager.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		List<?> screens = (List<?>) stack.get(null);
		for (Object screen : screens)
			for (Field f : screen.getClass().getDeclaredFields())
				if (ExecutorService.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					if (f.get(screen) != null) ((ExecutorService) f.get(screen)).shutdownNow();
				}
		screens.clear();
	}

	protected static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Registers an account on the stand-in (password "secret1") and logs it in, as Regist + Login leave it. */
	protected static User loginNewUser(String phone, String name) throws Exception {
		String password = CyptoUtils.encode("ENCRYPTION_KEY_PLACEHOLDER", "secret1");
		app().setLoginUaccount(phone);
		app().setLoginUpassword(password);
		app().newUserRegist(1, name);
		User user = app().userLogin(phone, password);
		app().saveLoginInfo(user);
		app().initLoginInfo();
		return user;
	}

	/** The logged-in user asks a question without photos, as PostQA sends it. */
	protected static void post(String content) throws Exception {
		QATopic t = new QATopic();
		t.setContent(content);
		t.setImgs(new String[] { "", "", "" });
		t.setUser_id(app().getLoginUid());
		assertTrue(app().postQATopic(t).OK());
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return start(cls, intent).get();
	}

	/** Opens a screen and keeps its controller, for tests that pause, resume or destroy it. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	/** Runs the main looper until the condition holds (workers answer through Handlers); bounded. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	/** The WebView engine reports the end of a load (with an error or not). */
	protected static void finishLoad(WebView wv, boolean error) {
		if (error)
			shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "offline", "");
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		idle();
	}

	/** A tap on a link inside the page: the engine hands the link's full address to the client. */
	protected static void followLink(WebView wv, String url) {
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}

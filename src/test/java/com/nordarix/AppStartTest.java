/*
 * Starts the app through AppStart.open the way the launcher would, and checks that the first
 * screen is a live Entrance showing its three entry button labels.
 */
package com.nordarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;

import com.nordarix.activity.Entrance;

/** 启动应用：打开启动器界面（Entrance），显示其入口按钮 */
public class AppStartTest extends TestSupport {

	@Test
	public void opensEntrance() throws Exception {
		Activity activity = AppStart.open();
		assertEquals(Entrance.class, activity.getClass());
		assertFalse(activity.isFinishing());
		StringBuilder shown = new StringBuilder();
		AppStart.collectTexts(activity.getWindow().getDecorView(), shown);
		// collectTexts ends each text with a newline, so each label followed by a newline must end
		// some visible text.
		for (String button : new String[] { "注册", "登录", "先随便看看" })
			assertTrue(shown.toString(), shown.toString().contains(button + "\n"));
		assertEquals("注册", text(activity, R.id.activity_entrance_btn_regist));
	}
}

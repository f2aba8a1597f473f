package com.nordarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.nordarix.TestSupport;
import com.nordarix.bean.SchoolItem;
import com.nordarix.bean.User;

/** AppContext 的账号、分页、按分数查学校和登录信息保存，经服务器替身 */
public class AppContextTest extends TestSupport {

	@Test
	public void registerLoginAndSession() throws Exception {
		AppContext app = app();
		User user = loginNewUser("13800000001", "小明");
		assertEquals(1, user.getResultCode());
		assertEquals("小明", user.getUser_name());
		// 错误密码：Login 把结果码 -1 读作登录失败
		assertEquals(-1, app.userLogin("13800000001", "wrong").getResultCode());
		assertEquals(-1, app.userLogin("13899999999", user.getUser_password()).getResultCode());
		// 已注册的账号不能再注册
		assertEquals(2, app.accountValidate("13800000001").getErrorCode());
		// 保存后重新读出：仍是登录状态
		app.setLoginUaccount(null);
		app.initLoginInfo();
		assertTrue(app.isLogin());
		assertEquals(user.getId(), app.getLoginUid());
		assertEquals("13800000001", app.getLoginUaccount());
		assertEquals("小明", app.getLoginInfo().getUser_name());
		app.cleanLoginInfo();
		assertFalse(app.isLogin());
	}

	@Test
	public void pagesAndScoreSearch() throws Exception {
		AppContext app = app();
		assertEquals(20, app.getNewsList(0, true).size());
		assertEquals(5, app.getNewsList(1, true).size());
		assertEquals("高考英语听力考试安排", app.getNewsList(1, true).get(4).getTitle());

		List<SchoolItem> all = app.searchScore(700, "湖北", "理科", "", "", "", "", 0, 50);
		List<SchoolItem> some = app.searchScore(700, "湖北", "理科", "", "综合类", "一本", "", 0, 50);
		assertTrue(some.size() > 0 && some.size() < all.size());
		for (SchoolItem s : some)
			assertTrue(s.getTag_type().equals("综合类") && s.getPici().equals("一本") && s.getScore() <= 700);
		assertEquals(0, app.searchScore(300, "湖北", "理科", "", "", "", "", 0, 50).size());
	}
}

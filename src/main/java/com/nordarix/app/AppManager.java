/*
 * Keeps one process-wide stack of live activities behind a static singleton. Callers push and
 * remove activities themselves, and the finish methods walk the stack to close either the entries
 * of one class or every entry.
 */
package com.nordarix.app;

import java.util.ArrayList;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * Activity 栈管理：由 BaseActivity 入栈和出栈
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束指定类名的 Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates a copy so that removing from the stack inside the loop cannot break iteration.
		// Matching uses the exact class, so subclasses of cls are left running.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	public boolean isActivityExist(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls))
				return true;
		}
		return false;
	}

	/**
	 * 退出应用程序：结束所有 Activity
	 */
	public void AppExit(Context context) {
		// Finishes each activity from a copy and then clears the stack, so the stack ends empty
		// even if removeActivity runs during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}

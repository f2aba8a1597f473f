/*
 * Registers every activity with the AppManager stack when it is created and removes it when it is
 * destroyed, so subclasses must keep the super calls.
 */
package com.nordarix.activity;

import com.nordarix.app.AppManager;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有界面的基类：创建时加入 AppManager 栈，销毁时移出
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}

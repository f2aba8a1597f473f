/*
 * Sets up a screen that inflates the activity_energy layout, looks up its back button and list,
 * and makes the back button close the activity through UIHelper.finish.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.nordarix.R;
import com.nordarix.common.UIHelper;

/**
 * <p>Title: Energy</p>
 * <p>Description: 体育能量舱</p>
 * 
 *
 */
public class Energy extends BaseActivity {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 返回
	 */
	private Button myButton_back;

	/**
	 * 列表
	 */
	private ListView myListView;

	/**
	 * Function: 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		// The layout has to be inflated before initView, because findViewById finds nothing
		// without it and the later setOnClickListener would fail.
		setContentView(R.layout.activity_energy);
		
		initView();
	}

	/**
	 * Function: 初始化控件
	 */
	private void initView() {
		myButton_back = (Button) findViewById(R.id.energy_back);
		myListView = (ListView) findViewById(R.id.energy_lv);
		
		myButton_back.setOnClickListener(UIHelper.finish(this));
	}
}

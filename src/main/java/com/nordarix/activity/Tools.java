/*
 * A hub screen with two tappable rows. One opens the test screen and the other opens the wiki
 * screen, both through UIHelper, and the back button finishes the activity. onCreate calls
 * DBManager.getDBManager for "mbit.db" before the views are wired.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nordarix.R;
import com.nordarix.common.DBManager;
import com.nordarix.common.UIHelper;

public class Tools extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageButton mImageButton_back;
	private RelativeLayout mRelativeLayout_zycs, mRelativeLayout_gkbk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);
		this.context = this;
		DBManager.getDBManager(context, "mbit.db"); 
		initViews();
	}

	private void initViews() {
		mImageButton_back = (ImageButton) findViewById(R.id.tools_back);
		mRelativeLayout_zycs = (RelativeLayout) findViewById(R.id.id_tools_zycs);
		mRelativeLayout_gkbk = (RelativeLayout) findViewById(R.id.id_tools_gkbk);
		
		mImageButton_back.setOnClickListener(UIHelper.finish(this));
		mRelativeLayout_zycs.setOnClickListener(this);
		mRelativeLayout_gkbk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Only the two rows registered in initViews reach a
		// case, and any other id is ignored.
		switch (v.getId()) {
		case R.id.id_tools_zycs:
			UIHelper.showTestActivity(context);
			break;
		case R.id.id_tools_gkbk:
			UIHelper.showWikiActivity(context);
			break;
		default:
			break;
		}
	}

}

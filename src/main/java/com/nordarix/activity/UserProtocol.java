package com.nordarix.activity;

import android.os.Bundle;
import android.widget.ImageButton;

import com.nordarix.R;
import com.nordarix.common.UIHelper;

/**
 * Screen that shows the user protocol layout; its back button closes it.
 */
public class UserProtocol extends BaseActivity {
	private ImageButton myButton_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprotoclol);
		initView();
	}

	private void initView() {
		myButton_back=(ImageButton) findViewById(R.id.userprotoclol_back);
		myButton_back.setOnClickListener(UIHelper.finish(this));
	}	

}

/*
 * Screen for choosing a school; it only runs the base Activity setup and sets no layout.
 */
package com.nordarix.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 选择学校
 */
public class ChooseSchool extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

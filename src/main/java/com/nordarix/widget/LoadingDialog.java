/*
 * A dialog preset with the loading style and layout, ready to show as soon as it is constructed.
 */
package com.nordarix.widget;

import android.app.Dialog;
import android.content.Context;

import com.nordarix.R;

/**
 * 加载中对话框：旋转的小菊花和“加载中”文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.CustomLoadingDialog);
		setContentView(R.layout.widget_dialog_loading);
	}
}

/*
 * Builds a dialog from a layout with a title, a message and two buttons. The texts and listeners
 * are collected in a Builder and wired into a fresh dialog on each create call. The setters return
 * nothing, so each must be its own statement before create.
 */
package com.nordarix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.nordarix.R;

/**
 * 自定义提示对话框：标题、内容和两个按钮，通过Builder创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	/**
	 * Fields stay null until their setters run, and create passes them on as they are.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
		}

		public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
		}

		/**
		 * 每次调用都新建一个对话框，同一个Builder可以反复使用
		 */
		public CustomDialog create() {
			// Content is inflated per dialog, so texts set later on the Builder only affect
			// dialogs created afterwards.
			CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.widget_dialog_costom);
			((TextView) dialog.findViewById(R.id.widget_dialog_custom_tv_title)).setText(title);
			((TextView) dialog.findViewById(R.id.widget_dialog_custom_tv_message)).setText(message);
			initButton(dialog, R.id.widget_dialog_custom_btn_sure, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, R.id.widget_dialog_custom_btn_cancel, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. With no listener, a
		 * click does nothing and the dialog stays open, because no dismiss is done here.
		 */
		private void initButton(final CustomDialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
			TextView button = (TextView) dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 由监听者自己关闭对话框
					if (listener != null)
						listener.onClick(dialog, which);
				}
			});
		}
	}
}

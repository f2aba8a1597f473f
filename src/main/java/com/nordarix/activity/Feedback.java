/*
 * Collects feedback text and a QQ field and uploads them with the login uid. Submit trims both
 * inputs, and contentValicate checks only the content length. uploadFeedback then calls the server
 * on a new thread and returns the error code to a main-thread Handler. That handler closes the
 * screen on code 1 and otherwise shows a failure toast.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Result;
import com.nordarix.common.UIHelper;

/**
 * 意见反馈
 */
public class Feedback extends BaseActivity {
	private Context context;
	private AppContext appContext;
	private ImageButton myButton_back;
	private Button myButton_submit;
	private EditText myEditText_content;
	private EditText myEditText_qq;
	private String contentStr, qqStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context = this;
		appContext = (AppContext) getApplicationContext();
		initView();
	}

	private void initView() {
		myButton_back = (ImageButton) findViewById(R.id.feedback_back);
		myButton_submit = (Button) findViewById(R.id.feedback_submit);
		myEditText_content = (EditText) findViewById(R.id.feedback_content);
		myEditText_qq = (EditText) findViewById(R.id.feedback_qq);

		myButton_back.setOnClickListener(UIHelper.finish(this));
		myButton_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contentStr = myEditText_content.getText().toString().trim();
				qqStr = myEditText_qq.getText().toString().trim();
				// The upload starts only after validation passes; otherwise the validator has
				// already shown its toast.
				if (contentValicate(contentStr, qqStr)) {
					uploadFeedback(contentStr, qqStr);
				}
			}

		});

	}

	/**
	 * Accepts trimmed content of 3 to 500 characters, and the qq argument is not checked. For
	 * example, "ok" (2 characters) shows the too-short toast and returns false.
	 */
	private boolean contentValicate(String content, String qq) {
		if (content.length() < 3) {
			UIHelper.ToastMessage(context, getResources().getString(R.string.feedback_content_too_short));
		} else if (content.length() > 500) {
			UIHelper.ToastMessage(context, getResources().getString(R.string.feedback_content_too_long));
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 上传反馈建议
	 */
	private void uploadFeedback(final String content, final String qq) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only error code 1 counts as success. Any other code, including 0 from a failed
				// call, leaves the screen open with a failure toast.
				if (msg.what == 1) {
					UIHelper.ToastMessage(context, getResources().getString(R.string.feedback_succ));
					finish();
				} else {
					UIHelper.ToastMessage(context, getResources().getString(R.string.feedback_fail));
				}
			}
		};
		new Thread() {
			// Each thread creates its own message; it keeps what = 0 if the upload throws
			// AppException, and the handler reports that as failure.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					// Sends the content, the qq text and the current login uid in one call.
					Result result = appContext.uploadFeedback(content, qq, appContext.getLoginUid());
					msg.what = result.getErrorCode();
				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}

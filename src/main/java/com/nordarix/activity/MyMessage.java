/*
 * Lists the logged-in user's messages as question-and-answer topics. They are fetched on a worker
 * thread behind a loading dialog and delivered to a main-thread Handler that shows either the list
 * or an empty view. A clear button asks for confirmation, clears the messages through AppContext
 * and switches to the empty view. Tapping a row opens that topic's detail screen.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordarix.R;
import com.nordarix.adapter.MyMessageAdapter;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.QATopic;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.CustomDialog;
import com.nordarix.widget.LoadingDialog;

import java.util.List;

public class MyMessage extends BaseActivity {

	private Context context;
	private AppContext appContext;
	private ImageButton myButton_back;
	private Button mButton_clear;
	private LoadingDialog loadingDialog;
	private ListView myListView;
	private MyMessageAdapter adapter;
	private LinearLayout myLinearLayout;
	/**
	 * Written by the worker thread and read by the handler and the item listener; clearing the
	 * messages leaves it holding the last fetched list.
	 */
	private List<QATopic> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);

		context = this;
		appContext = (AppContext) getApplicationContext();// 获取全局缓存的数据内容

		initView();

	}

	private void initView() {
		loadingDialog = new LoadingDialog(context);
		mButton_clear = (Button) findViewById(R.id.mymessage_clear);
		myButton_back = (ImageButton) findViewById(R.id.mymessage_back);
		myListView = (ListView) findViewById(R.id.mymessage_lv);
		myLinearLayout = (LinearLayout) findViewById(R.id.mymessage_empty);
		myListView.setDivider(getResources().getDrawable(R.drawable.color_gray));
		myListView.setDividerHeight(2);

		myButton_back.setOnClickListener(UIHelper.finish(this));
		// loadMyMessage needs loadingDialog and the views created just above.
		loadMyMessage();

		mButton_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setTitle("是否清空消息列表？");
				builder.setMessage("删除后将不显示在消息列表中");
				builder.setPositiveButton("清空",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Clears the messages for the current login uid and shows the
								// empty view without reloading; the clear button stays enabled.
								appContext.clearMyMessage(appContext
										.getLoginUid());
								myLinearLayout.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UIHelper.showQADetailActivity(context,mList.get(position));
			}
		});
	}

	private void loadMyMessage() {
		loadingDialog.show();

		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed first, so the dialog closes on success and failure alike.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				// what is 1 only when the fetch returned a non-null list. A null result sets -1
				// and an AppException leaves the default 0; both end in the network-error toast.
				if (msg.what == 1) {
					// A non-null but empty list disables clearing and shows the empty view.
					if (mList == null || mList.size() == 0) {
						mButton_clear.setEnabled(false);
						myLinearLayout.setVisibility(View.VISIBLE);
						myListView.setVisibility(View.GONE);
					} else {
						mButton_clear.setEnabled(true);
						myLinearLayout.setVisibility(View.GONE);
						myListView.setVisibility(View.VISIBLE);
						adapter = new MyMessageAdapter(context, mList);
						myListView.setAdapter(adapter);
					}
				} else {
					UIHelper.ToastMessage(context,
							getResources().getString(R.string.app_load_data_fail_network));// 显示网络连接错误
				}

			}
		};
		new Thread() {

			@Override
			public void run() {
				// The message is sent after the try block in every case, so the handler always
				// runs and closes the loading dialog.
				Message message = new Message();
				try {
					mList = appContext.getMyMessageList(appContext.getLoginUid());
					if (mList != null) {
						message.what = 1;
						message.obj = mList;
					} else {
						message.what = -1;
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}

		}.start();
	}
}

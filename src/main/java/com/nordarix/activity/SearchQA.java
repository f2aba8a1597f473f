/*
 * Searches questions and answers. The button closes the page when the trimmed input is empty and
 * otherwise fetches matches through AppContext.searchQA on a new thread, delivering them to a
 * Handler on the UI thread. The handler replaces listData, refills the adapter with titles in the
 * same order and shows the no-data view when the list is empty. Tapping a row opens the detail
 * page for that entry.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.SearchQAEntity;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索问答：输入为空时按钮关闭本页，否则搜索；点结果进入问答详情
 */
public class SearchQA extends BaseActivity {

	/** 返回后问答页切回“最新” */
	public static final int RESULT_CODE = 4321;

	private Context context;
	private AppContext appContext;

	private ImageButton myButton_btn;
	private EditText myEditText_content;
	private ListView myListView;
	private View myView_no_data;

	private List<SearchQAEntity> listData = new ArrayList<SearchQAEntity>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchqa);
		context = this;
		appContext = (AppContext) getApplicationContext();
		// Set before anything else, so every way of leaving this page, including the back key,
		// returns RESULT_CODE to the caller.
		setResult(RESULT_CODE);

		myButton_btn = (ImageButton) findViewById(R.id.searchqa_btn);
		myEditText_content = (EditText) findViewById(R.id.searchqa_content);
		myListView = (ListView) findViewById(R.id.searchqa_schools);
		myView_no_data = findViewById(R.id.searchqa_no_data);

		adapter = new ArrayAdapter<String>(context, R.layout.item_searchschool, R.id.item_searchmyschool_name);
		myListView.setAdapter(adapter);
		myButton_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchStr = myEditText_content.getText().toString().trim();
				if (StringUtils.isEmpty(searchStr)) {
					finish();
				} else {
					search(searchStr);
				}
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the id and the title (as content) are copied into the topic passed to the
				// detail page.
				QATopic topic = new QATopic();
				topic.setId(listData.get(position).getId());
				topic.setContent(listData.get(position).getTitle());
				UIHelper.showQADetailActivity(context, topic);
			}
		});
	}

	private void search(final String searchStr) {
		final Handler handler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// On failure only a toast is shown; the previous rows and the no-data view keep
				// their state.
				if (msg.what == 1) {
					// If two searches overlap, whichever reply is handled last decides the list.
					listData = (List<SearchQAEntity>) msg.obj;
					adapter.clear();
					for (SearchQAEntity e : listData) {
						adapter.add(e.getTitle());
					}
					myView_no_data.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = appContext.searchQA(searchStr);
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}

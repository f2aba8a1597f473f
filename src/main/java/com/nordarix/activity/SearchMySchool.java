/*
 * Lets the user pick a school. On open it searches with an empty string, which returns recommended
 * schools for the area_id and user_class passed in the intent. The search button closes the page
 * when the input is empty and otherwise runs a named search. Every search calls
 * AppContext.searchMySchool on a new thread and hands the list to a Handler on the UI thread,
 * which replaces listData and refills the adapter in the same order. Tapping a row stores the
 * matching entity in the static SchoolResult and finishes, so the caller reads the choice after
 * this page closes.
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
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.SearchMySchoolEntity;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择我的学校：先列出所在地区的推荐学校，可按名称搜索；选中后结果放在SchoolResult，由MyInfo读取
 */
public class SearchMySchool extends BaseActivity {

	/**
	 * Static, so the choice outlives this activity; onCreate does not reset it, so backing out
	 * without a tap leaves whatever value it already held.
	 */
	public static SearchMySchoolEntity SchoolResult = null;

	private Context context;
	private AppContext appContext;

	private ImageButton myButton_btn;
	private EditText myEditText_content;
	private TextView myTextView_tuijian;
	private ListView myListView;

	private int user_class;
	private int area_id;
	private List<SearchMySchoolEntity> listData = new ArrayList<SearchMySchoolEntity>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchmyschool);
		context = this;
		appContext = (AppContext) getApplicationContext();
		// Missing extras fall back to the college type and area 0.
		user_class = getIntent().getIntExtra("user_class", SearchMySchoolEntity.TYPE_COLLEGE);
		area_id = getIntent().getIntExtra("area_id", 0);

		myButton_btn = (ImageButton) findViewById(R.id.searchmyschool_btn);
		myEditText_content = (EditText) findViewById(R.id.searchmyschool_content);
		myTextView_tuijian = (TextView) findViewById(R.id.searchmyschool_tuijian);
		myListView = (ListView) findViewById(R.id.searchmyschool_schools);

		adapter = new ArrayAdapter<String>(context, R.layout.item_searchschool, R.id.item_searchmyschool_name);
		myListView.setAdapter(adapter);
		myButton_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchStr = myEditText_content.getText().toString().trim();
				if (StringUtils.isEmpty(searchStr)) {
					finish();
				} else {
					// 搜索结果不再是推荐学校
					myTextView_tuijian.setVisibility(View.GONE);
					search(searchStr);
				}
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// listData and the adapter rows are filled in the same loop, so the row position
				// indexes the matching entity.
				SchoolResult = listData.get(position);
				finish();
			}
		});
		// 空的搜索词得到推荐学校
		search("");
	}

	private void search(final String searchStr) {
		// Created on the UI thread, so handleMessage runs there and may touch the adapter; what is
		// 1 with the list in obj on success and -1 on failure, in which case the old rows stay.
		final Handler handler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// If two searches overlap, whichever reply is handled last decides the list.
					listData = (List<SearchMySchoolEntity>) msg.obj;
					adapter.clear();
					for (SearchMySchoolEntity e : listData) {
						adapter.add(e.getSchool_name());
					}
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
					msg.obj = appContext.searchMySchool(user_class, area_id, searchStr);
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

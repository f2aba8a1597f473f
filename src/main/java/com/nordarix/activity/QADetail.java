/*
 * Shows one Q&A topic from the intent as a list header above its replies, and lets the user answer
 * it, reply to a reply, collect it, or delete their own topic. Each server call runs on a new
 * thread and reports through a handler created on the main thread, which updates the list, the
 * counts and the buttons. reply_id carries the target of the next post from the item-click
 * listener to postReply. isCollected, together with the "2_"+id preference, carries the collect
 * state. Deleting finishes with RESULT_DELETED so the caller can drop the topic.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.adapter.ReplyAdapter;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Collection;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.Reply;
import com.nordarix.bean.Result;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.CustomDialog;
import com.nordarix.widget.image_explorer.ImagePagerActivity;
import com.nordarix.widget.image_explorer.MyQAImgGridAdapter;
import com.nordarix.widget.image_explorer.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情：问题、全部回答，回答问题或回复某条回答，收藏，删除自己的问题
 */
public class QADetail extends BaseActivity {

	/**
	 * Result code read by CollegePage.onActivityResult, paired with the DELETED_QA_ID extra.
	 */
	public static final int RESULT_DELETED = 1236;

	private Context context;
	private AppContext appContext;
	private QATopic topic;

	private ImageButton myButton_back;
	private ImageButton myButton_collection;
	private ListView myListView_reply;
	private EditText myEditText_reply;
	private Button myButton_post;
	private TextView myTextView_num_comment;
	private TextView myTextView_num_collect;

	private List<Reply> listReply = new ArrayList<Reply>();
	private ReplyAdapter replyAdapter;
	private boolean isCollected;
	// 被回复的回答id，0表示回答问题
	private int reply_id = 0;
	/**
	 * The edit box's original hint, restored whenever the target goes back to the topic.
	 */
	private CharSequence replyHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qadetail);
		context = this;
		appContext = (AppContext) getApplicationContext();
		// initView, and the header it builds, read topic, so it must be set before them.
		topic = (QATopic) getIntent().getSerializableExtra("qa_topic");
		initView();
		loadReply();
	}

	private void initView() {
		myButton_back = (ImageButton) findViewById(R.id.qadetail_back);
		myButton_collection = (ImageButton) findViewById(R.id.qadetail_collection);
		myListView_reply = (ListView) findViewById(R.id.qadetail_reply_list);
		myEditText_reply = (EditText) findViewById(R.id.qadetial_edit);
		myButton_post = (Button) findViewById(R.id.qadetial_post);
		replyHint = myEditText_reply.getHint();

		myButton_back.setOnClickListener(UIHelper.finish(this));
		// The header becomes list position 0, which shifts every reply by one in the click
		// listener below.
		myListView_reply.addHeaderView(initHeader());
		replyAdapter = new ReplyAdapter(appContext, context, listReply);
		myListView_reply.setAdapter(replyAdapter);

		// 点问题回答问题，点某条回答则回复它
		myListView_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the topic header, so reply i sits at position i + 1.
				if (position == 0) {
					reply_id = 0;
					myEditText_reply.setHint(replyHint);
				} else {
					Reply reply = listReply.get(position - 1);
					reply_id = reply.getId();
					myEditText_reply.setHint("回复 " + reply.getUser_name() + "：");
				}
				myEditText_reply.requestFocus();
			}
		});

		myButton_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!appContext.isLogin()) {
					UIHelper.unLoginAction(context);
				} else if (StringUtils.isEmpty(myEditText_reply.getText().toString().trim())) {
					UIHelper.ToastMessage(context, "请输入回答内容");
				} else {
					// The trimmed text is what gets sent; text that is blank after trimming was
					// rejected above.
					postReply(myEditText_reply.getText().toString().trim());
				}
			}
		});

		// Collect state comes from the local preference "2_"+topic id, which setCollected keeps in
		// step.
		isCollected = AppConfig.getSharedPreferencesBooleanValue(context, "2_" + topic.getId(), false);
		if (isCollected) {
			myButton_collection.setImageResource(R.drawable.collect_presed);
		}
		myButton_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectQA();
			}
		});
	}

	// 列表头：问题本身
	private View initHeader() {
		View header = LayoutInflater.from(context).inflate(R.layout.listview_header_qa_detail, null);
		ImageView face = (ImageView) header.findViewById(R.id.qadetail_user_face);
		TextView name = (TextView) header.findViewById(R.id.qadetail_user_name);
		TextView school = (TextView) header.findViewById(R.id.qadetail_user_school);
		TextView time = (TextView) header.findViewById(R.id.qadetail_time);
		TextView content = (TextView) header.findViewById(R.id.qadetail_content);
		NoScrollGridView gridView = (NoScrollGridView) header.findViewById(R.id.qadetail_gridview);
		TextView college = (TextView) header.findViewById(R.id.qadetail_college);
		View delete = header.findViewById(R.id.qadetail_delete);
		// The count views are kept in fields because loadReply and setCollected update them later.
		myTextView_num_comment = (TextView) header.findViewById(R.id.qadetail_num_comment);
		myTextView_num_collect = (TextView) header.findViewById(R.id.qadetail_num_collect);

		UIHelper.showUserFace(appContext, face, topic.getUser_face_url());
		name.setText(topic.getUser_name());
		// The literal string "null" is treated as having no school, just like an empty value.
		if (!StringUtils.isEmpty(topic.getUser_school()) && !topic.getUser_school().equals("null"))
			school.setText(topic.getUser_school());
		else
			school.setText("未设置学校");
		time.setText(topic.getTime());
		myTextView_num_comment.setText("回答  " + topic.getNum_comment());
		myTextView_num_collect.setText("收藏  " + topic.getNum_collect());

		// 带学校标记的问题：FLAG#学校类型#学校id#学校名#内容
		if (topic.getContent().startsWith(PostQA.COLLEGE_PAGE_FLAG)) {
			// The content is split on '#': args[1] is the school type, args[2] the id, args[3] the
			// name and args[4] the text. Only the text is shown as content, while the name becomes
			// a tappable #name# label that opens that school's page.
			final String[] args = topic.getContent().split("#");
			content.setText(args[4]);
			college.setVisibility(View.VISIBLE);
			college.setText("#" + args[3] + "#");
			college.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showCollegePageActivity(context, Integer.valueOf(args[1]), args[2], args[3]);
				}
			});
		} else {
			content.setText(topic.getContent());
		}

		// 图片名补成完整地址(列表页已补过的含www，不再补)
		final String[] imgs = topic.getImgs();
		if (imgs != null) {
			for (int i = 0; i < imgs.length; i++) {
				if (!imgs[i].contains("www"))
					imgs[i] = "http://www.school-qa.example/action/api/qa_photo?pn=" + imgs[i];
			}
			gridView.setAdapter(new MyQAImgGridAdapter(imgs, context));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("image_urls", imgs);
					intent.putExtra("image_index", position);
					startActivity(intent);
				}
			});
		}

		// 只有提问者本人可以删除
		if (appContext.isLogin() && topic.getUser_id() == appContext.getLoginUid()) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteQA();
				}
			});
		}
		return header;
	}

	// 加载全部回答
	private void loadReply() {
		final Handler handler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// On success the answer count is reset from the loaded list size, replacing the
				// count the topic arrived with.
				if (msg.what == 1) {
					listReply.clear();
					listReply.addAll((List<Reply>) msg.obj);
					replyAdapter.notifyDataSetChanged();
					myTextView_num_comment.setText("回答  " + listReply.size());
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
					msg.obj = appContext.getQAReplyList(topic.getId());
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					// -1 routes the handler to the failure toast.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 发表回答，成功后清空输入框并重新加载回答
	private void postReply(final String body) {
		// The button stays disabled until the reply comes back, so repeated taps cannot send the
		// same answer twice.
		myButton_post.setEnabled(false);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				myButton_post.setEnabled(true);
				if (msg.what == 1) {
					UIHelper.ToastMessage(context, "回答成功");
					myEditText_reply.setText("");
					myEditText_reply.setHint(replyHint);
					// After a successful post, the next post targets the topic again.
					reply_id = 0;
					loadReply();
				} else {
					UIHelper.ToastMessage(context, "回答失败，请稍后重试");
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// reply_id 0 answers the topic; any other value names the reply being
					// answered. Only error code 1 counts as success.
					Result result = appContext.postQAReply(topic.getId(), reply_id, body);
					msg.what = result.getErrorCode();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 收藏或取消收藏(收藏类型2)
	private void collectQA() {
		if (!appContext.isLogin()) {
			UIHelper.unLoginAction(context);
			return;
		}
		// Uncollecting calls the service on this thread and updates the state and count even if
		// the call throws.
		if (isCollected) {
			try {
				appContext.deleteMyCollection("2", topic.getId());
			} catch (AppException e) {
				e.printStackTrace();
			}
			setCollected(false);
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UIHelper.ToastMessage(context, "收藏成功，可在“我的收藏”中查看");
					setCollected(true);
				} else {
					UIHelper.ToastMessage(context, "收藏失败，请稍后重试");
				}
			}
		};
		new Thread() {
			// msg.what starts at 0, so an AppException leaves it at 0 and the handler reports
			// failure.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					Collection ct = new Collection();
					ct.setType("2");
					ct.setContent_id(topic.getId() + "");
					ct.setUser_id(appContext.getLoginUid() + "");
					Result result = appContext.collection(ct);
					msg.what = result.getErrorCode();
				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 记下收藏状态，更新图标和收藏数
	private void setCollected(boolean collected) {
		isCollected = collected;
		AppConfig.setSharedPreferencesBooleanValue(context, "2_" + topic.getId(), collected);
		myButton_collection.setImageResource(collected ? R.drawable.collect_presed : R.drawable.collect);
		// The count changes by one locally instead of being reloaded: 4 becomes 5 on collect and
		// goes back to 4 on uncollect.
		topic.setNum_collect(topic.getNum_collect() + (collected ? 1 : -1));
		myTextView_num_collect.setText("收藏  " + topic.getNum_collect());
	}

	// 确认后删除自己的问题，返回1236和被删问题的id
	private void deleteQA() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("是否删除这条问答？");
		builder.setMessage("删除后将不显示在问答列表中");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The result is set and the page finished only after the server delete succeeds; a
				// failure keeps the page open with a toast.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							// setResult must come before finish so the caller receives
							// RESULT_DELETED together with the topic id.
							setResult(RESULT_DELETED, new Intent().putExtra("DELETED_QA_ID", topic.getId()));
							finish();
						} else {
							UIHelper.ToastMessage(context, "删除失败，请稍后重试");
						}
					}
				};
				new Thread() {
					@Override
					public void run() {
						try {
							appContext.deleteMyQA(topic.getId());
							handler.sendEmptyMessage(1);
						} catch (AppException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
						}
					}
				}.start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}

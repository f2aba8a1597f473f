/*
 * Runs a 94-question two-choice personality test on one activity screen and turns the answers into
 * a four-letter code. Each resume rebuilds the start screen through initView, fetches any earlier
 * server result on a background thread, and offers to resume when the stored finished flag is
 * false. Starting swaps in the question layout, and loadQuestion fills it from the local database.
 * Every answer adds one to its option's letter and pushes that letter on a stack so Previous can
 * undo it, and each Next tap saves progress for later resumption. After the last question
 * matchResult picks the larger letter of each pair, saves and uploads the code, and opens its
 * description page.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.MBIT_Question;
import com.nordarix.bean.MBIT_Record;
import com.nordarix.bean.MBIT_Result;
import com.nordarix.common.DBManager;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.CustomDialog;
import com.nordarix.widget.TasksCompletedView;

import java.util.HashMap;
import java.util.Stack;

public class Test extends BaseActivity {
	// 题目总数
	private static final int TOTAL_QUESTION_COUNT = 94;
	private Context context;
	private AppContext appContext;
	private ImageButton myButton_back;
	private Button myButton_start;
	private Button myButton_result;
	// 数据库对象
	private DBManager dbManager;
	// 当前题号
	private int currentQuestionNo = 1;
	// 用户测试记录
	private MBIT_Record record = null;
	// 测试结果，格式:[题目类型，该类型在测试结果中出现的次数]
	private HashMap<String, Integer> testResult;
	/*********** 测试 ***********/
	private boolean isTesting = false;
	// 判断当前题目是否完成
	private boolean isCurrQuestionOK = false;
	// 题目类型
	private String currQuestionType = null;
	/**
	 * Holds the letter of each tallied answer in answer order, so popping it yields the letter to
	 * subtract when stepping back one question. Its size tracks the number of answers counted in
	 * testResult.
	 */
	private Stack<String> prevQuestionType = null;
	/**
	 * Persisted as "Test-hasFinishedNormally"; false means a test was left midway, which makes
	 * onResume offer to continue it. Starting a test clears it, while the last answer, matchResult
	 * and confirming exit set it back to true.
	 */
	private boolean hasFinishedNormally = true;
	/**
	 * Holds the last description fetched by code; both result buttons and matchResult overwrite it
	 * just before opening the web page.
	 */
	private MBIT_Result mbit_Result = null;
	// 进度条
	private TasksCompletedView mTasksView;
	// 返回按钮
	private ImageButton mImageButton_test_question_back;
	// 题目标题
	private TextView mTextView_test_question_title;
	// 选择项1、2
	private LinearLayout mLinearLayout_test_question_item_1;
	private LinearLayout mLinearLayout_test_question_item_2;
	// 选择项1、2前面的小圆点
	private ImageView mImageView_test_question_radio_1;
	private ImageView mImageView_test_question_radio_2;
	// 选择项1、2的描述
	private TextView mTextView_test_question_item_1_title;
	private TextView mTextView_test_question_item_2_title;
	// 下一题、上一题按钮
	private Button mButton_test_question_btn_next;
	private Button mButton_test_question_btn_pre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		appContext = ((AppContext) getApplicationContext());

		dbManager = DBManager.getDBManager(context, "mbit.db");
		testResult = new HashMap<String, Integer>();
		prevQuestionType = new Stack<String>();
	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
		// Read after initView so a resume dialog can replace the freshly reset start screen; the
		// default true means no prompt on a first launch.
		hasFinishedNormally = AppConfig.getSharedPreferencesBooleanValue(
				context, "Test-hasFinishedNormally", true);
		// 判断测试是否正常结束，如果正常结束则返回，否则提问是否继续测试
		if (!hasFinishedNormally) {
			showTestFromHistoryDialog();
		}
	}

	private void initView() {
		setContentView(R.layout.activity_test);

		//从激活application中获取存储的本地测试数据
		record = appContext.getLocalMBIT_Record();
		//假定没有在测试
		isTesting = false;
		//开始测试时先自增，从第1题开始
		currentQuestionNo = 0;
		//设置题目结果集合
		testResult.clear();
		// All eight letters start at zero because the Next and Previous handlers add to or
		// subtract from the stored Integer and matchResult compares pairs; a missing key would
		// fail when unboxed.
		testResult.put("E", 0);
		testResult.put("I", 0);
		testResult.put("S", 0);
		testResult.put("N", 0);
		testResult.put("T", 0);
		testResult.put("F", 0);
		testResult.put("J", 0);
		testResult.put("P", 0);

		//返回按钮
		myButton_back = (ImageButton) findViewById(R.id.test_back);
		//立即测试按钮
		myButton_start = (Button) findViewById(R.id.test_start);
		//查看结果按钮
		myButton_result = (Button) findViewById(R.id.test_btn_result);
		
		myButton_back.setOnClickListener(UIHelper.finish(this));
		
		myButton_start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startToTest();
			}
		});
		
		//如果record为null则隐藏查看结果按钮
		if(record == null){
			// Without a cached record there is nothing to show; loadTestHistoryRecord may make the
			// button visible later if the server returns one.
			myButton_result.setVisibility(ImageButton.GONE);
		}else{
			myButton_result.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Looks the description up at tap time from the record's code, which also
					// names the page and the lower-cased image path, e.g. code ENTP gives
					// /web/mbti/ENTP.html and /web/mbti/images/entp.png.
					mbit_Result = dbManager.getMBIT_ResultByCode(record
							.getCode());
					UIHelper.showMyWebViewActivity(
							context,
							"0",
							"/web/mbti/" + record.getCode() + ".html",
							"我的职业类型是：" + mbit_Result.getTypename(),
							"/web/mbti/images/"
									+ record.getCode().toLowerCase() + ".png",
							mbit_Result.getDescription());
				}
			});
		}
		//加载测试历史记录
		loadTestHistoryRecord();
	}

	/**
	 * 获取历史测试记录，并开始测试
	 */
	private void getHistoryTestRecordAndStart() {
		// Restores what the Next handler last saved. The stored number is one less than the
		// question then shown, and startToTest increments it before loading, so the user lands on
		// the pending question: answering question 5 stores 5, and resuming loads question 6.
		currentQuestionNo = AppConfig.getSharedPreferencesIntValue(context,
				"Test-currentQuestionNo", 1);
		isTesting = AppConfig.getSharedPreferencesBooleanValue(context,
				"Test-isTesting", false);
		isCurrQuestionOK = AppConfig.getSharedPreferencesBooleanValue(context,
				"Test-isCurrQuestionOK", false);
		currQuestionType = AppConfig.getSharedPreferencesValue(context,
				"Test-currQuestionType", null);
		// The stack and tally are read back as whole objects from the app's object store,
		// replacing those built in onCreate and initView, so the counts match the answers already
		// given.
		prevQuestionType = (Stack<String>) appContext
				.readObject("Test-prevQuestionType");
		testResult = (HashMap<String, Integer>) appContext
				.readObject("Test-testResult");
		startToTest();
	}

	/**
	 * 开始进行测试
	 */
	private void startToTest() {
		// isTesting makes the hardware Back key ask before leaving; hasFinishedNormally is only
		// changed in memory here and reaches preferences on the next Next tap.
		isTesting = true;
		hasFinishedNormally = false;

		// Replaces the start layout, so every question view must be looked up again after this
		// call.
		setContentView(R.layout.view_test);

		// 返回按钮
		mImageButton_test_question_back = (ImageButton) findViewById(R.id.test_question_back);
		// 进度条
		mTasksView = (TasksCompletedView) findViewById(R.id.test_question_tasks_view);
		// 题目内容标题
		mTextView_test_question_title = (TextView) findViewById(R.id.test_question_title);
		// 问题方案1
		mLinearLayout_test_question_item_1 = (LinearLayout) findViewById(R.id.test_question_item_1);
		// 问题方案2
		mLinearLayout_test_question_item_2 = (LinearLayout) findViewById(R.id.test_question_item_2);
		// 方案1标题前面的小圆点
		mImageView_test_question_radio_1 = (ImageView) findViewById(R.id.test_question_radio_1);
		// 方案2标题前面的小圆点
		mImageView_test_question_radio_2 = (ImageView) findViewById(R.id.test_question_radio_2);
		// 方案1标题
		mTextView_test_question_item_1_title = (TextView) findViewById(R.id.test_question_item_1_title);
		// 方案2标题
		mTextView_test_question_item_2_title = (TextView) findViewById(R.id.test_question_item_2_title);
		// 下一题
		mButton_test_question_btn_next = (Button) findViewById(R.id.test_question_btn_next);
		// 上一题
		mButton_test_question_btn_pre = (Button) findViewById(R.id.test_question_btn_pre);

		// 设置点击事件
		mImageButton_test_question_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});

		// 开始载入问题
		loadQuestion(++currentQuestionNo);

		mButton_test_question_btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the last question a valid answer is tallied and sent straight to matchResult
				// instead of loading another question. Otherwise the tally, stack push, radio
				// reset and next load happen together, so the stack stays in step with the tally.
				if (currentQuestionNo == TOTAL_QUESTION_COUNT) {
					if (isCurrQuestionOK == false) {
						UIHelper.ToastMessage(context, "这道题还没有答完哦");
					} else {
						hasFinishedNormally = true;
						// Adds one to the chosen letter's count; currQuestionType comes from the
						// option tapped on this question.
						Integer temp = testResult.get(currQuestionType) + 1;
						testResult.remove(currQuestionType);
						testResult.put(currQuestionType, temp);
						prevQuestionType.push(currQuestionType);
						matchResult();
					}
				} else {
					// Marks the test unfinished again, so the flag saved below keeps the resume
					// prompt armed.
					hasFinishedNormally = false;
					if (isCurrQuestionOK == false) {
						UIHelper.ToastMessage(context, "这道题还没有答完哦");
					} else {
						Integer temp = testResult.get(currQuestionType) + 1;
						testResult.remove(currQuestionType);
						testResult.put(currQuestionType, temp);
						prevQuestionType.push(currQuestionType);
						// Both radio dots are cleared before loading the next question, since
						// loadQuestion rewires the option listeners but leaves the images alone.
						mImageView_test_question_radio_2
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.test_question_radio_not_selected));
						mImageView_test_question_radio_1
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.test_question_radio_not_selected));
						loadQuestion(++currentQuestionNo);
					}
				}

				// Runs after every Next tap, including an unanswered one. It writes the number
				// minus one so a resumed session re-increments to the pending question, and saves
				// the stack and tally alongside so they match that number.
				AppConfig.setSharedPreferencesBooleanValue(context,
						"Test-hasFinishedNormally", hasFinishedNormally);
				AppConfig.setSharedPreferencesIntValue(context,
						"Test-currentQuestionNo", currentQuestionNo - 1);
				AppConfig.setSharedPreferencesBooleanValue(context,
						"Test-isTesting", isTesting);
				AppConfig.setSharedPreferencesBooleanValue(context,
						"Test-isCurrQuestionOK", isCurrQuestionOK);
				AppConfig.setSharedPreferencesValue(context,
						"Test-currQuestionType", currQuestionType);
				appContext.saveObject(prevQuestionType,
						"Test-prevQuestionType");
				appContext.saveObject(testResult, "Test-testResult");
			}
		});

		mButton_test_question_btn_pre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the dots means the question returned to shows no selection, and
				// loadQuestion resets isCurrQuestionOK, so it must be answered again.
				mImageView_test_question_radio_2
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.test_question_radio_not_selected));
				mImageView_test_question_radio_1
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.test_question_radio_not_selected));

				// On the first question, where the number equals MBIT_Question.MINID, nothing is
				// popped. Otherwise the letter pushed for the question being returned to is popped
				// and its count dropped by one before that question loads.
				if (currentQuestionNo != MBIT_Question.MINID) {
					String type = prevQuestionType.pop();
					Integer temp = testResult.get(type) - 1;
					testResult.remove(type);
					testResult.put(type, temp);
					loadQuestion(--currentQuestionNo);
				}

			}
		});
	}

	// 加载当前题号
	private void loadQuestion(int currentQuestionNo) {
		// Each new question starts unanswered, so Next refuses until an option is tapped. Progress
		// is an integer percent: question 47 gives 47*100/94 = 50 with the label 47/94, and
		// question 1 gives 1.
		isCurrQuestionOK = false;
		// 设置进度条
		mTasksView.setProgress(currentQuestionNo * 100 / TOTAL_QUESTION_COUNT,
				currentQuestionNo + "/" + TOTAL_QUESTION_COUNT);
		// The first question gets the dimmed Previous style. The last only relabels Next to show
		// results and keeps the button styles set on earlier questions.
		if (currentQuestionNo == MBIT_Question.MINID) {
			// 设置Button背景和文字颜色
			mButton_test_question_btn_pre.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.shape_fillet_test_question_pre));
			mButton_test_question_btn_pre.setTextColor(getResources().getColor(
					R.color.test_btn_bgcolor_no));
		} else {
			if (currentQuestionNo == TOTAL_QUESTION_COUNT) {
				mButton_test_question_btn_next.setText("查看结果");
			} else {
				mButton_test_question_btn_pre
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.shape_fillet_test_question_next));
				mButton_test_question_btn_pre.setTextColor(getResources()
						.getColor(R.color.white));
				mButton_test_question_btn_pre.setText("上一题");

				mButton_test_question_btn_next
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.shape_fillet_test_question_next));
				mButton_test_question_btn_next.setTextColor(getResources()
						.getColor(R.color.white));
				mButton_test_question_btn_next.setText("下一题");
			}
		}

		// 获取当前题目的内容
		final MBIT_Question q = dbManager
				.getMBIT_QuestionById(currentQuestionNo);
		// q is final so the option listeners below can read its letter types when tapped, after
		// this method has returned.
		mTextView_test_question_title.setText(q.getTitle());
		mTextView_test_question_item_1_title.setText(q.getItem_a_title());
		mTextView_test_question_item_2_title.setText(q.getItem_b_title());
		// 设置点击事件
		mLinearLayout_test_question_item_1
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 问题回答完成
						isCurrQuestionOK = true;
						mImageView_test_question_radio_1
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.test_question_radio_selected));
						mImageView_test_question_radio_2
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.test_question_radio_not_selected));
						// Tapping an option only records its letter, and the tally changes when
						// Next is pressed, so switching options before that counts just the last
						// choice.
						currQuestionType = q.getItem_a_type();
					}
				});
		mLinearLayout_test_question_item_2
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						isCurrQuestionOK = true;
						mImageView_test_question_radio_2
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.test_question_radio_selected));
						mImageView_test_question_radio_1
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.test_question_radio_not_selected));
						currQuestionType = q.getItem_b_type();
					}
				});
	}

	// 读取历史测试记录,如果之前有测试会提示你是哪种测试结果
	private void loadTestHistoryRecord() {
		// The handler is created on the UI thread here, so handleMessage runs there and may touch
		// views; the worker thread below only posts to it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what carries the record id on success and -1 when loading threw AppException. In
				// that case the exception sits in obj and is ignored.
				if (msg.what != -1) {
					myButton_result.setVisibility(ImageButton.VISIBLE);
					record = (MBIT_Record) msg.obj;
					// Caches the server record in the application so the next initView finds it
					// and sets up the result button directly.
					appContext.addLocalMBIT_Record(record);
					myButton_result.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mbit_Result = dbManager
									.getMBIT_ResultByCode(record.getCode());
							UIHelper.showMyWebViewActivity(
									context,
									"0",
									"/web/mbti/" + record.getCode() + ".html",
									"我的职业类型是："
											+ mbit_Result.getTypename(),
									"/web/mbti/images/"
											+ record.getCode().toLowerCase()
											+ ".png", mbit_Result
											.getDescription());
						}
					});
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					MBIT_Record record = appContext
							.loadUserMBITResult(appContext.getLoginUid()
									+ "");
					msg.what = record.getId();
					msg.obj = record;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 上传测试数据到服务器
	private void uploadRecordToServer(final String result) {
		new Thread() {
			@Override
			public void run() {
				try {
					appContext.uploadUserMBITResult(appContext
							.getLoginUid() + "", result);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 显示从历史测试开始的对话框
	private void showTestFromHistoryDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("小提示");
		builder.setMessage("是否继续未完成的测试？");

		// The positive button only closes the dialog and leaves the start screen; the negative
		// button restores the saved state and resumes.
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getHistoryTestRecordAndStart();
					}
				});
		builder.create().show();
	}

	// 显示结束本次测试的对话框
	private void showExitDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("小提示");
		builder.setMessage("是否结束本次测试？");

		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming stores the finished flag so the next onResume will not offer
						// to resume. initView then drops the in-memory progress and shows the
						// start screen.
						dialog.dismiss();
						// 设置成测试已经完成
						hasFinishedNormally = true;
						AppConfig.setSharedPreferencesBooleanValue(context,
								"Test-hasFinishedNormally", hasFinishedNormally);
						// 重新加载数据
						initView();
					}
				});
		builder.create().show();
	}

	/**
	 * Sets and saves the finished flag before the web page opens, because returning from it runs
	 * onResume, which rebuilds the start screen and checks that flag.
	 */
	private void matchResult() {
		hasFinishedNormally = true;
		AppConfig.setSharedPreferencesBooleanValue(context,
				"Test-hasFinishedNormally", hasFinishedNormally);
		String result = "";
		// Each strict comparison favours the first letter only when it has more answers, and a tie
		// picks the second: E 10 against I 10 gives I.
		result += testResult.get("E") > testResult.get("I") ? "E" : "I";
		result += testResult.get("S") > testResult.get("N") ? "S" : "N";
		result += testResult.get("T") > testResult.get("F") ? "T" : "F";
		result += testResult.get("J") > testResult.get("P") ? "J" : "P";
		// The new record holds only the code, which is enough for the result button after the next
		// initView.
		MBIT_Record r = new MBIT_Record();
		r.setCode(result);
		appContext.addLocalMBIT_Record(r);
		// The upload runs on its own thread and a failure is only printed, so the local record and
		// page are shown either way.
		uploadRecordToServer(result);
		mbit_Result = dbManager.getMBIT_ResultByCode(result);
		UIHelper.showMyWebViewActivity(context, "0",
				"/web/mbti/" + result + ".html","我的职业类型是："
						+ mbit_Result.getTypename(),
				"/web/mbti/images/" + result.toLowerCase() + ".png",
				mbit_Result.getDescription());
	}

	/**
	 * 监听返回按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During a test, Back asks for confirmation instead of leaving. Returning true consumes
		// the key in both cases, and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTesting) {
				showExitDialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

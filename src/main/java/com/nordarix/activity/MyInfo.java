/*
 * Edits the logged-in user's profile: initData() loads the login info into user (the baseline) and
 * into the static newUser (the working values), and initView() binds the rows and draws every
 * label from newUser. The choice dialogs, the location wheels and the school and major search
 * screens all write into newUser, and onResume() copies in the search results before redrawing.
 * Save trims the text fields, compares user and newUser, validates, resolves the province id and
 * calls uploadUserInfo(). That call runs the upload on a thread and posts to handler, which stores
 * the new login info and finishes, or shows a failure toast.
 */
package com.nordarix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Result;
import com.nordarix.bean.User;
import com.nordarix.common.DBManager;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.EditFaceDialog;
import com.nordarix.widget.LoadingDialog;
import com.nordarix.widget.RoundImageView;
import com.nordarix.widget.cascadewheel.ArrayWheelAdapter;
import com.nordarix.widget.cascadewheel.InitLocationData;
import com.nordarix.widget.cascadewheel.OnWheelChangedListener;
import com.nordarix.widget.cascadewheel.WheelView;

/**
 * Registered as the change listener of all three location wheels, so onChanged() must tell them
 * apart by reference.
 */
public class MyInfo extends BaseActivity implements OnWheelChangedListener {
	private Context context;
	private AppContext appContext;
	private LoadingDialog mLoadingDialog;
	private DBManager dbManager;

	/**
	 * Baseline read once in initData(); isInfoChanged() compares it with newUser to decide between
	 * uploading and just closing.
	 */
	private User user;
	/**
	 * Static, so every instance of this screen reads and writes the same working user, including
	 * the handler, the dialog listeners and onResume().
	 */
	private static User newUser;

	private ImageButton myButton_back;
	private Button myButton_save;

	private RelativeLayout myRelativeLayout_face;
	private RelativeLayout myRelativeLayout_name;
	private RelativeLayout myRelativeLayout_sex;
	private RelativeLayout myRelativeLayout_location;
	private RelativeLayout myRelativeLayout_school;
	private RelativeLayout myRelativeLayout_grade;
	private RelativeLayout myRelativeLayout_type;

	private RoundImageView myRoundImageView_face;
	private EditText myEditText_name;
	private TextView myTextView_sex;
	private TextView myTextView_location;
	private TextView myTextView_school;
	private TextView myTextView_grade;
	private TextView myTextView_type;
	private TextView myTextView_title_type;
	private EditText myEditText_sign;

	/**
	 * Created only when the face row is clicked; onActivityResult() reads its URIs, so a result
	 * arriving before that click finds it unset.
	 */
	private EditFaceDialog.Builder builder;

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	/**
	 * Rebuilt each time the location dialog opens and holds the current province, city, district
	 * and zip code that the wheel callbacks keep updating.
	 */
	private InitLocationData initLocationData;

	/**
	 * Built on the main thread without a looper argument, so handleMessage() runs there and may
	 * touch views and finish() after the upload thread posts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed first on both outcomes, so a failed upload doesn't
			// leave the spinner up.
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			// what is the error code from the upload result, and 1 is the only value treated as
			// success. If uploadUserInfo() catches an AppException, what stays at the Message
			// default of 0 and this takes the failure branch.
			if (msg.what == 1) {
				// A face uploaded on this screen is already saved; keep it
				newUser.setUser_face(appContext.getProperty("user.user_face"));
				// Replace missing fields with empty strings before storing the login info
				if (newUser.getProvince_name() == null)
					newUser.setProvince_name("");
				if (newUser.getCity_name() == null)
					newUser.setCity_name("");
				if (newUser.getArea_name() == null)
					newUser.setArea_name("");
				if (newUser.getUser_account() == null)
					newUser.setUser_account("");
				if (newUser.getUser_face() == null)
					newUser.setUser_face("");
				if (newUser.getUser_grade() == null)
					newUser.setUser_grade("");
				if (newUser.getUser_sign() == null)
					newUser.setUser_sign("");
				if (newUser.getUser_name() == null)
					newUser.setUser_name("");
				if (newUser.getUser_school() == null)
					newUser.setUser_school("");
				if (newUser.getUser_sex() == null)
					newUser.setUser_sex("");
				if (newUser.getUser_type() == null)
					newUser.setUser_type("");
				// Only reached after every field listed above is non-null. The screen closes once
				// the info is stored.
				appContext.saveLoginInfo(newUser);
				finish();
			} else {
				// On failure the screen stays open with newUser unchanged, so the user can retry
				// without re-entering anything.
				UIHelper.ToastMessage(context, R.string.myinfo_uoload_fail);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData() must run before initView(), because initView() reads newUser and appContext.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		initData();
		initView();
	}

	@Override
	public void onResume() {
		// Also runs right after onCreate(), so initView() runs twice on first launch. Each pass
		// re-finds the views and re-sets every listener.
		super.onResume();
		// These static results are set by the school and major search screens. They are copied in
		// here, once, before initView() redraws the labels from newUser.
		if (SearchMySchool.SchoolResult != null) {
			newUser.setUser_school(SearchMySchool.SchoolResult.getSchool_name());
			newUser.setUser_school_id(SearchMySchool.SchoolResult.getSchool_id());
			// Clearing the static result makes it apply once; otherwise a later resume would
			// overwrite a school picked some other way.
			SearchMySchool.SchoolResult = null;
		}
		if (SearchMyMajor.SELECTED_MAJOR_NAME != null) {
			newUser.setUser_type(SearchMyMajor.SELECTED_MAJOR_NAME);
			SearchMyMajor.SELECTED_MAJOR_NAME = null;
		}
		// Redraws all labels from newUser, so values picked on the search screens appear on
		// return.
		initView();
	}

	@Override
	public void onPause() {
		// Text typed in the two edit boxes is saved into newUser here, because initView() in
		// onResume() resets the boxes from newUser. Without it, typing a name and then opening the
		// school search would lose the typed text.
		super.onPause();
		newUser.setUser_name(myEditText_name.getText().toString().trim());
		newUser.setUser_sign(myEditText_sign.getText().toString().trim());
	}

	private void initData() {
		context = this;
		appContext = (AppContext) getApplication();
		// Used only at save time to look up the province id for the chosen province name.
		dbManager = DBManager.getDBManager(context, null);
		user = appContext.getLoginInfo();
		// Both fields come from the same call; the change check depends on comparing their
		// toString() output.
		newUser = appContext.getLoginInfo();
	}

	private void initView() {
		myButton_back = (ImageButton) findViewById(R.id.myinfo_back);
		myButton_save = (Button) findViewById(R.id.myinfo_save);

		myRelativeLayout_face = (RelativeLayout) findViewById(R.id.myinfo_face);
		myRoundImageView_face = (RoundImageView) findViewById(R.id.myinfo_iv_face);
		myRelativeLayout_name = (RelativeLayout) findViewById(R.id.myinfo_name);
		myEditText_name = (EditText) findViewById(R.id.myinfo_et_name);
		myRelativeLayout_sex = (RelativeLayout) findViewById(R.id.myinfo_sex);
		myTextView_sex = (TextView) findViewById(R.id.myinfo_tv_sex);
		myRelativeLayout_location = (RelativeLayout) findViewById(R.id.myinfo_location);
		myTextView_location = (TextView) findViewById(R.id.myinfo_tv_location);
		myRelativeLayout_school = (RelativeLayout) findViewById(R.id.myinfo_school);
		myTextView_school = (TextView) findViewById(R.id.myinfo_tv_school);
		myRelativeLayout_grade = (RelativeLayout) findViewById(R.id.myinfo_grade);
		myTextView_grade = (TextView) findViewById(R.id.myinfo_tv_grade);
		myRelativeLayout_type = (RelativeLayout) findViewById(R.id.myinfo_type);
		myTextView_type = (TextView) findViewById(R.id.myinfo_tv_type);
		myTextView_title_type = (TextView) findViewById(R.id.myinfo_title_type);
		myEditText_sign = (EditText) findViewById(R.id.myinfo_ed_sign);
		// A new loading dialog is made on every initView() pass, and handler and uploadUserInfo()
		// use whichever was made last.
		mLoadingDialog = new LoadingDialog(context);

		myButton_back.setOnClickListener(UIHelper.finish(this));
		myButton_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name and sign are re-read here because focus-change listeners may not have
				// fired for the box still being edited.
				newUser.setUser_name(myEditText_name.getText().toString().trim());
				String signText = myEditText_sign.getText().toString().trim();
				// An empty sign is stored as null, so the length check below skips it, and the
				// success handler later turns it back into an empty string.
				if (StringUtils.isEmpty(signText)) {
					newUser.setUser_sign(null);
				} else {
					newUser.setUser_sign(signText);
				}
				// If nothing differs from the baseline, the screen just closes without uploading.
				if (isInfoChanged()) {
					// The name must be 1 to 12 characters after trimming: an empty name is
					// rejected here, and a 13-character one by the next check. A sign may be up to
					// 45 characters.
					if (newUser.getUser_name().length() < 1) {
						UIHelper.ToastMessage(context, getResources().getString(R.string.regist_name_too_short));
					} else if (newUser.getUser_name().length() > 12) {
						UIHelper.ToastMessage(context, getResources().getString(R.string.regist_name_too_long));
					} else if (newUser.getUser_sign() != null && newUser.getUser_sign().length() > 45) {
						UIHelper.ToastMessage(context, getResources().getString(R.string.regist_sign_too_long));
					} else {
						// The province id is resolved only when a province name is set; area_id
						// was already set by the location dialog.
						if (newUser.getProvince_name() != null) {
							newUser.setProvince_id(dbManager.queryProvinceIdByName(newUser.getProvince_name()));
						}
						uploadUserInfo();
					}
				} else {
					finish();
				}
			}
		});

		// User type 2 gets the second header label and, below, the senior grade and type dialogs;
		// every other type value gets the college grade dialog and the major search.
		if (appContext.getUserType() == 2) {
			myTextView_title_type.setText("学科");
		} else {
			myTextView_title_type.setText("专业");
		}

		// An empty name leaves the box as it is rather than writing an empty string into it.
		if (!StringUtils.isEmpty(newUser.getUser_name())) {
			myEditText_name.setText(newUser.getUser_name());
		}
		myEditText_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is made focusable again on click, so the keyboard can open after it
				// loses focus.
				myEditText_name.setFocusable(true);
				myEditText_name.setFocusableInTouchMode(true);
				myEditText_name.requestFocus();
			}
		});
		myEditText_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, so newUser always holds the latest
				// trimmed name.
				newUser.setUser_name(myEditText_name.getText().toString().trim());
			}
		});
		if (!StringUtils.isEmpty(newUser.getUser_sex())) {
			myTextView_sex.setText(newUser.getUser_sex());
		} else {
			myTextView_sex.setText("点击选择性别");
		}
		// String concatenation turns null into "null". So a location with all three names null
		// reads "null-null-null", and one with all three empty reads "--". Both show the prompt
		// instead of the joined names.
		if ((newUser.getProvince_name() + "-" + newUser.getCity_name() + "-" + newUser.getArea_name()).equals("--") || (newUser.getProvince_name() + "-" + newUser.getCity_name() + "-" + newUser.getArea_name()).equals("null-null-null")) {
			myTextView_location.setText("点击选择地区");
		} else {
			myTextView_location.setText(newUser.getProvince_name() + "-" + newUser.getCity_name() + "-" + newUser.getArea_name());
		}
		if (!StringUtils.isEmpty(newUser.getUser_school())) {
			myTextView_school.setText(newUser.getUser_school());
		} else {
			myTextView_school.setText("点击选择学校");
		}
		if (!StringUtils.isEmpty(newUser.getUser_grade())) {
			myTextView_grade.setText(newUser.getUser_grade());
		} else {
			myTextView_grade.setText("点击选择年级");
		}
		if (!StringUtils.isEmpty(newUser.getUser_type())) {
			myTextView_type.setText(newUser.getUser_type());
		} else {
			if (appContext.getUserType() == 2) {
				myTextView_type.setText("点击选择学科");
			} else {
				myTextView_type.setText("点击选择专业");
			}
		}

		if (!StringUtils.isEmpty(newUser.getUser_sign())) {
			myEditText_sign.setText(newUser.getUser_sign());
		}
		// Same null-for-empty rule as the save button, applied whenever focus changes.
		myEditText_sign.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String signText = myEditText_sign.getText().toString().trim();
				if (StringUtils.isEmpty(signText)) {
					newUser.setUser_sign(null);
				} else {
					newUser.setUser_sign(signText);
				}
			}
		});

		// The face shown comes from the stored property with ".png" appended, not from newUser, so
		// a face uploaded on this screen shows on redraw.
		UIHelper.showUserFace(appContext, myRoundImageView_face, appContext.getProperty("user.user_face") + ".png");
		myRelativeLayout_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The builder gets the stored login info and the image view, so it can refresh the
				// face after uploading.
				builder = new EditFaceDialog.Builder(MyInfo.this, context, appContext.getLoginInfo(), myRoundImageView_face);
				builder.create().show();
			}
		});

		myRelativeLayout_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexChooseDialog();
			}
		});

		myRelativeLayout_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocationSelectorDialog();
			}
		});

		myRelativeLayout_school.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchMySchool();
			}
		});

		myRelativeLayout_grade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grade dialog depends on the user type: type 2 offers three grades, every
				// other type offers six.
				if (appContext.getUserType() == 2) {
					showSeniorGradeChooseDialog();
				} else {
					showCollegeGradeChooseDialog();
				}
			}
		});
		myRelativeLayout_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appContext.getUserType() == 2) {
					showSeniorTypeChooseDialog();
				} else {
					showSearchMyMajor();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A cancelled or failed activity result is ignored. The request codes drive the face flow
		// of the builder: 0 takes the URI returned in data and crops it, 1 crops the URI already
		// held in origUri, and 2 uploads the cropped photo.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					builder.origUri = data.getData();
					builder.startActionCrop(builder.origUri, builder.cropUri);
					break;
				case 1:
					builder.startActionCrop(builder.origUri, builder.cropUri);
					break;
				case 2:
					builder.uploadNewPhoto();
					break;
			}
		}
	}

	private void showSexChooseDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView(), because an AlertDialog installs its own content
		// when first shown and would replace a layout set earlier.
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.view_choose_sex);
		// Full width and content height, with the bottom animation, make the dialog a panel
		// sliding up from the bottom.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		LinearLayout btn_cancel = (LinearLayout) window.findViewById(R.id.view_choose_sex_cancel);
		TextView btn_1 = (TextView) window.findViewById(R.id.view_choose_sex_1);
		TextView btn_2 = (TextView) window.findViewById(R.id.view_choose_sex_2);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The label and newUser are set together, so the choice shows at once and also
				// survives the initView() redraw.
				myTextView_sex.setText("男");
				newUser.setUser_sex("男");
				dialog.cancel();
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_sex.setText("女");
				newUser.setUser_sex("女");
				dialog.cancel();
			}
		});
	}

	private void showSeniorTypeChooseDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.view_choose_senior_type);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		LinearLayout btn_cancel = (LinearLayout) window.findViewById(R.id.view_choose_senior_type_cancel);
		TextView btn_1 = (TextView) window.findViewById(R.id.view_choose_senior_type_1);
		TextView btn_2 = (TextView) window.findViewById(R.id.view_choose_senior_type_2);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// These two fixed values become the user type directly; the major search is not
				// used for type 2.
				myTextView_type.setText("文科");
				newUser.setUser_type("文科");
				dialog.cancel();
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_type.setText("理科");
				newUser.setUser_type("理科");
				dialog.cancel();
			}
		});
	}

	private void showSeniorGradeChooseDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.view_choose_grade_s);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		LinearLayout btn_cancel = (LinearLayout) window.findViewById(R.id.view_choose_grade_s_cancel);
		TextView btn_1 = (TextView) window.findViewById(R.id.view_choose_grade_s_1);
		TextView btn_2 = (TextView) window.findViewById(R.id.view_choose_grade_s_2);
		TextView btn_3 = (TextView) window.findViewById(R.id.view_choose_grade_s_3);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Picking a grade writes the same string to the label and to newUser, then closes
				// the dialog.
				myTextView_grade.setText("高一");
				newUser.setUser_grade("高一");
				dialog.cancel();
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_grade.setText("高二");
				newUser.setUser_grade("高二");
				dialog.cancel();
			}
		});
		btn_3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_grade.setText("高三");
				newUser.setUser_grade("高三");
				dialog.cancel();
			}
		});
	}

	private void showCollegeGradeChooseDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.view_choose_grade_c);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		LinearLayout btn_cancel = (LinearLayout) window.findViewById(R.id.view_choose_grade_c_cancel);
		TextView btn_1 = (TextView) window.findViewById(R.id.view_choose_grade_c_1);
		TextView btn_2 = (TextView) window.findViewById(R.id.view_choose_grade_c_2);
		TextView btn_3 = (TextView) window.findViewById(R.id.view_choose_grade_c_3);
		TextView btn_4 = (TextView) window.findViewById(R.id.view_choose_grade_c_4);
		TextView btn_5 = (TextView) window.findViewById(R.id.view_choose_grade_c_5);
		TextView btn_6 = (TextView) window.findViewById(R.id.view_choose_grade_c_6);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Six fixed college grade strings, one per button, each written to both the label
				// and newUser.
				myTextView_grade.setText("大一");
				newUser.setUser_grade("大一");
				dialog.cancel();
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_grade.setText("大二");
				newUser.setUser_grade("大二");
				dialog.cancel();
			}
		});
		btn_3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_grade.setText("大三");
				newUser.setUser_grade("大三");
				dialog.cancel();
			}
		});
		btn_4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_grade.setText("大四");
				newUser.setUser_grade("大四");
				dialog.cancel();
			}
		});
		btn_5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_grade.setText("研究生");
				newUser.setUser_grade("研究生");
				dialog.cancel();
			}
		});
		btn_6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myTextView_grade.setText("其他");
				newUser.setUser_grade("其他");
				dialog.cancel();
			}
		});
	}

	private void showLocationSelectorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.view_choose_location);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		LinearLayout btn_sure = (LinearLayout) window.findViewById(R.id.view_choose_location_sure);
		LinearLayout btn_empty_touch = (LinearLayout) window.findViewById(R.id.view_choose_location_id_touch);
		mViewProvince = (WheelView) window.findViewById(R.id.view_choose_location_id_province);
		mViewCity = (WheelView) window.findViewById(R.id.view_choose_location_id_city);
		mViewDistrict = (WheelView) window.findViewById(R.id.view_choose_location_id_district);
		// All three wheels report to onChanged(), which cascades province to city to district.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		initLocationData = new InitLocationData(context);
		// Only the province wheel gets an adapter here; updateCities() fills the city and district
		// wheels from the current province.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, initLocationData.mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities() already ends by calling updateAreas(), so the next line recomputes the
		// same district state.
		updateCities();
		updateAreas();

		btn_empty_touch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The names come from initLocationData's current values, which the wheels keep in
				// step, not from reading the wheels here.
				newUser.setProvince_name(initLocationData.mCurrentProviceName);
				newUser.setCity_name(initLocationData.mCurrentCityName);
				newUser.setArea_name(initLocationData.mCurrentDistrictName);
				// The area id is parsed from the zip code of the current district. The empty
				// district that stands in for a missing list has no code and gives 0.
				newUser.setArea_id(initLocationData.mCurrentZipCode == null ? 0 : Integer.valueOf(initLocationData.mCurrentZipCode));
				// Writes the label straight away; initView() would rebuild the same string from
				// newUser.
				myTextView_location.setText(newUser.getProvince_name() + "-" + newUser.getCity_name() + "-" + newUser.getArea_name());
				dialog.cancel();
			}
		});
	}

	private void showSearchMySchool() {
		// Passes the user class and the area id chosen in the location dialog; the result comes
		// back through SearchMySchool.SchoolResult in onResume().
		UIHelper.showSearchMySchoolActivity(context, newUser.getUser_class(), newUser.getArea_id());
	}

	private void showSearchMyMajor() {
		UIHelper.showSearchMyMajorActivity(context);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// newValue indexes the district list of the current city. For example, moving to item
			// 2 picks the third district of that city and then looks up its zip code.
			initLocationData.mCurrentDistrictName = initLocationData.mDistrictDatasMap.get(initLocationData.mCurrentCityName)[newValue];
			initLocationData.mCurrentZipCode = initLocationData.mZipcodeDatasMap.get(initLocationData.mCurrentDistrictName);
		}
	}

	private void updateAreas() {
		// The city wheel's index was just reset to 0 when called from updateCities(), so this
		// picks the first city of a new province.
		int pCurrent = mViewCity.getCurrentItem();
		// The city name is read at the city wheel's current index from the current province's
		// list. That is why updateCities() sets the province name before this runs. A province
		// without a list has the one empty city that updateCities() shows.
		String[] cities = initLocationData.mCitisDatasMap.get(initLocationData.mCurrentProviceName);
		initLocationData.mCurrentCityName = cities == null ? "" : cities[pCurrent];
		String[] areas = initLocationData.mDistrictDatasMap.get(initLocationData.mCurrentCityName);
		if (areas == null) {
			areas = new String[] {
				""
			};
		}
		// A new adapter resets the district wheel to the new list, and the first district becomes
		// current. Its zip code is looked up by name and may be null, which the save button turns
		// into area id 0.
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		initLocationData.mCurrentDistrictName = areas[0];
		initLocationData.mCurrentZipCode = initLocationData.mZipcodeDatasMap.get(initLocationData.mCurrentDistrictName);
	}

	private void updateCities() {
		// The province wheel's index picks the province name, so province data and wheel order
		// must match.
		int pCurrent = mViewProvince.getCurrentItem();
		initLocationData.mCurrentProviceName = initLocationData.mProvinceDatas[pCurrent];
		String[] cities = initLocationData.mCitisDatasMap.get(initLocationData.mCurrentProviceName);
		// A province missing from the city map gets one empty city, so the wheel never has an
		// empty adapter.
		if (cities == null) {
			cities = new String[] {
				""
			};
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Selection is reset to the first city before updateAreas() reads the city wheel's current
		// index.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private boolean isInfoChanged() {
		// Compares string forms, so any field that toString() includes counts as a change, and a
		// field it leaves out does not.
		return !user.toString().equals(newUser.toString());
	}

	private void uploadUserInfo() {
		// The loading dialog is shown only if not already up; handler dismisses it when the result
		// arrives.
		if (!mLoadingDialog.isShowing())
			mLoadingDialog.show();
		new Thread() {
			// Created with what = 0 and only overwritten on a successful call, so an exception
			// still sends a message that handler treats as failure.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					// Network work runs on this thread; the Message is passed to the main thread
					// through handler rather than touching views here.
					Result result = appContext.uploadUserInfo(newUser);
					msg.what = result.getErrorCode();
				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			};
		}.start();
	}
}

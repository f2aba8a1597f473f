/*
 * Composes a question post with text and up to three images, and submits it through
 * AppContext.postQATopic on a worker thread. Images come from the gallery or the camera:
 * onActivityResult hands them to doPhoto, which resolves a file path and compresses files over the
 * size limit into a temp folder. doPhoto then puts the path in the first empty slot of
 * currentImgPath and shows it in the first hidden preview view. deletePic empties a slot and hides
 * its view, and currentImgCount controls whether the add controls are visible. When opened from a
 * college page, the posted content is prefixed with a marker and the college fields, joined by
 * "#". The back button, the back key and a successful post each set RESULT_CODE before finishing.
 */
package com.nordarix.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.Result;
import com.nordarix.common.FileUtils;
import com.nordarix.common.ImageUtils;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.CustomDialog;
import com.nordarix.widget.LoadingDialog;

import java.io.File;

/**
 * 发帖(提问)
 * 
 */

public class PostQA extends BaseActivity {
	private static final String TAG = "PostQA";
	private Context context;
	private LoadingDialog loadingDialog;
	private AppContext appContext;
	private EditText mEditText;
	private ImageButton myButton_back;
	private Button mButton_post;
	private ImageView mImageView_add;
	private TextView mTextView_add;
	private ImageView mImageView_1;
	private ImageView mImageView_2;
	private ImageView mImageView_3;
	/**
	 * Number of filled image slots; at 3 the add controls are hidden, and deletePic decrements it.
	 */
	private int currentImgCount = 0;
	/**
	 * Slot i pairs with currentImgViews[i]; a null or empty entry means the slot is free.
	 */
	private String[] currentImgPath = new String[3];
	private ImageView[] currentImgViews = new ImageView[3];
	private Cursor cursor;
	/**
	 * For the camera it is set in takePhoto before launching; for the gallery doPhoto replaces it
	 * with the returned URI. doPhoto reads it in both cases.
	 */
	private Uri photoUri;
	private String tempFileName;
	/**
	 * Request codes that doPhoto uses to tell a camera result from a gallery pick.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Result code returned to the caller on the back button, the back key and a successful post.
	 */
	public static final int RESULT_CODE = 1234;
	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * 100 * 1024 = 102400 bytes; files larger than this are compressed before upload.
	 */
	private static final long IMG_LIMIT = 100 * 1024;// 上传的图片大小
	/**
	 * Computed once when the class loads, from the SD card path plus a fixed subfolder.
	 */
	private static final String FILE_SAVEPATH = FileUtils.getSDPath()
			+ "/Campusapp/Temp/";
	private boolean isFromCollegePage = false;// 判断是否是从学校页面发表话题
	private String college_name;
	private String college_id;
	private String school_type;
	public static final String COLLEGE_PAGE_FLAG = "C_O_L_L_E_G_E_P_A_G_E_F_L_A_G";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postqa);
		context = this;
		appContext = (AppContext) getApplicationContext();
		initView();
		// Only the value 1 enables college mode; a missing extra defaults to 0 and leaves normal
		// posting.
		int isFromCollegePageFlag = getIntent().getIntExtra("FromCollegePage",
				0);
		if (isFromCollegePageFlag == 1) {
			college_name = getIntent().getStringExtra("college_name");
			college_id = getIntent().getStringExtra("college_id");
			school_type = getIntent().getStringExtra("school_type");
			// A college named X shows the hint "#X#".
			mEditText.setHint("#" + college_name + "#");
			isFromCollegePage = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cursor if one was assigned.
		if (cursor != null) {
			cursor.close();
		}
	}

	private void initView() {
		loadingDialog = new LoadingDialog(context);
		// Not cancelable, so the dialog cannot be dismissed while a post is in flight.
		loadingDialog.setCancelable(false);
		myButton_back = (ImageButton) findViewById(R.id.postqa_back);
		mButton_post = (Button) findViewById(R.id.postqa_post);
		mEditText = (EditText) findViewById(R.id.postqa_content);
		mImageView_1 = (ImageView) findViewById(R.id.postqa_img_1);
		mImageView_2 = (ImageView) findViewById(R.id.postqa_img_2);
		mImageView_3 = (ImageView) findViewById(R.id.postqa_img_3);
		mImageView_add = (ImageView) findViewById(R.id.postqa_img_add);
		mTextView_add = (TextView) findViewById(R.id.postqa_img_add_word);

		// Tapping a preview offers to delete its slot; indices 0 to 2 match the order of
		// currentImgViews.
		mImageView_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePic(context, 0, mImageView_1);
			}
		});
		mImageView_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePic(context, 1, mImageView_2);
			}
		});
		mImageView_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePic(context, 2, mImageView_3);
			}
		});

		// Previews start hidden because doPhoto picks the first view that is GONE as the free one.
		mImageView_1.setVisibility(View.GONE);
		mImageView_2.setVisibility(View.GONE);
		mImageView_3.setVisibility(View.GONE);

		currentImgViews[0] = mImageView_1;
		currentImgViews[1] = mImageView_2;
		currentImgViews[2] = mImageView_3;

		mButton_post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(mEditText.getText().toString().trim())) {
					UIHelper.ToastMessage(context, "请输入问答描述");
				} else {
					// The button is disabled to block repeat submits; it is re-enabled only on a
					// failed or empty post.
					mButton_post.setEnabled(false);
					doPostAction();
				}
			}
		});

		mImageView_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showChoosePhotoSourceDialog();
			}
		});

		myButton_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CODE);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CODE);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void showChoosePhotoSourceDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(PostQA.this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		// Reuses a two-option choice layout and relabels the options as gallery and camera.
		window.setContentView(R.layout.view_choose_sex);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		LinearLayout btn_cancel = (LinearLayout) window
				.findViewById(R.id.view_choose_sex_cancel);
		TextView btn_1 = (TextView) window
				.findViewById(R.id.view_choose_sex_1);
		TextView btn_2 = (TextView) window
				.findViewById(R.id.view_choose_sex_2);
		btn_1.setText("从相册选择");
		btn_2.setText("拍照");
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickPhoto();
				dialog.cancel();
			}
		});

		btn_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
				dialog.cancel();
			}
		});
	}

	private void takePhoto() {
		// The camera is launched only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// Inserts an empty MediaStore row to get a URI the camera writes into; the camera
			// result's Intent data is not read later.
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored; only RESULT_OK reaches doPhoto.
		if (resultCode == RESULT_OK) {
			this.doPhoto(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doPhoto(int requestCode, Intent data) {
		// A gallery pick carries its URI in data; the camera case skips this and uses photoUri
		// from takePhoto.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错1", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错2", Toast.LENGTH_LONG).show();
				return;
			}
		}

		String picPath = ImageUtils.getAbsoluteImagePath(PostQA.this, photoUri);

		if (StringUtils.isEmpty(picPath)) {
			picPath = photoUri.toString().substring(7, photoUri.toString().length());
		}

		int i;
		Log.i(TAG, "imagePath = " + picPath);
		// Accepts only .png, .jpg and .jpeg endings written either all lowercase or all uppercase;
		// ".Jpg" is rejected.
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg")
						|| picPath.endsWith(".JPG")
						|| picPath.endsWith(".JPEG") || picPath
						.endsWith(".jpeg"))) {
			int start = picPath.lastIndexOf("/");

			File fi = new File(picPath);
			String sourcePath = picPath;
			// Keeps the file name after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg".
			String picName = picPath.substring(start + 1, picPath.length());

			// 图片过大时压缩后另存
			if (fi.length() > IMG_LIMIT) {
				if (FileUtils.isSDCardExist()) {
					File savefolder_dir = new File(FILE_SAVEPATH);
					if (!savefolder_dir.exists()) {
						savefolder_dir.mkdirs();
					}
				} else {
					UIHelper.ToastMessage(context, "您的设备没有SD卡，无法上传图片");
					return;
				}
				picPath = FILE_SAVEPATH + picName;
				ImageUtils.compressImgAndSaveToSDCard(sourcePath, picPath);
				File fis = new File(picPath);
				if (fis.exists()) {

				}
			}

			// Fills the lowest free slot; with all three full the add control is hidden, so this
			// is not reached.
			for (i = 0; i < 3; i++) {
				if (StringUtils.isEmpty(currentImgPath[i])) {
					currentImgPath[i] = picPath;
					currentImgCount++;
					break;
				}
			}

			// 显示预览图片
			for (i = 0; i < 3; i++) {
				// The lowest hidden view shows the thumbnail, loaded by file name only. Slots and
				// views both pick the lowest free index, and deletePic clears both at the same
				// index, so they stay paired.
				if (currentImgViews[i].getVisibility() == View.GONE) {
					currentImgViews[i].setVisibility(View.VISIBLE);
					currentImgViews[i].setImageBitmap(ImageUtils.loadImgThumbnail(this, picName, 1));
					// The add icon and label disappear once the third image is in place.
					if (currentImgCount == 3) {// 三张都已选好
						mImageView_add.setVisibility(View.GONE);
						mTextView_add.setVisibility(View.GONE);
					}
					break;
				}
			}
		} else {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
		}
	}

	public void deletePic(Context context, final int index,
			final ImageView view) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("编辑图片");
		builder.setMessage("是否删除该图片?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming clears the slot, lowers the count, hides that preview and shows the
				// add controls again.
				currentImgPath[index] = null;
				currentImgCount -= 1;
				view.setVisibility(View.GONE);
				mImageView_add.setVisibility(View.VISIBLE);
				mTextView_add.setVisibility(View.VISIBLE);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});
		builder.create().show();
	}

	private void doPostAction() {
		final QATopic topic = new QATopic();
		// Each of the three entries ends up as either an image path or "".
		topic.setImgs(new String[3]);

		if (!StringUtils.isEmpty(mEditText.getText().toString().trim())) {
			if (isFromCollegePage) {
				// College mode sends marker#school_type#college_id#college_name#text instead of
				// the plain text.
				String flag = COLLEGE_PAGE_FLAG + "#"
						+ school_type + "#" + college_id + "#" + college_name
						+ "#" + mEditText.getText().toString().trim();
				Log.v("flag", flag);
				topic.setContent(flag);
			} else {
				topic.setContent(mEditText.getText().toString().trim());
			}

			for (int i = 0; i < 3; i++) {
				if (!StringUtils.isEmpty(currentImgPath[i])) {
					topic.getImgs()[i] = currentImgPath[i];
				} else {
					topic.getImgs()[i] = "";
				}
			}

			topic.setUser_id(appContext.getLoginUid());

			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			// Runs on the UI thread; what == 1 sets the result and finishes, and anything else
			// shows a toast and re-enables posting.
			final Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (msg.what == 1) {
						UIHelper.ToastMessage(context, "发布成功");
						setResult(RESULT_CODE);
						finish();
					} else {
						UIHelper.ToastMessage(context, "发布失败，请稍后再试");
						mButton_post.setEnabled(true);
					}
				}
			};

			new Thread() {
				@Override
				public void run() {
					// what starts at 0, so an AppException from postQATopic is reported as a
					// failed post.
					Message msg = new Message();
					try {
						Result result = appContext.postQATopic(topic);
						msg.what = result.getErrorCode();
					} catch (AppException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}.start();
		} else {
			UIHelper.ToastMessage(context, "不能发布空内容哦");
			// Re-enables the post button that the click handler disabled before calling this
			// method.
			mButton_post.setEnabled(true);
		}
	}
}

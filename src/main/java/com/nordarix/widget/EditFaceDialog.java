/*
 * Bottom-sheet dialog for changing a user's portrait: pick from the gallery or take a photo, then
 * crop it to a square and upload it. The Builder holds the file locations and starts each step
 * with startActivityForResult on the given activity. Requests 0, 1 and 2 therefore come back in
 * that activity's onActivityResult. The crop writes to cropUri, and uploadNewPhoto sends that same
 * file on a worker thread and shows it in the portrait view on success.
 */
package com.nordarix.widget;

import java.io.File;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.User;
import com.nordarix.common.FileUtils;
import com.nordarix.common.UIHelper;

/**
 * 修改头像的底部对话框：从相册选择或拍照，裁剪后上传。
 * 结果由activity的onActivityResult交回Builder：请求0为相册，1为拍照，2为裁剪完成。
 */
public class EditFaceDialog extends Dialog {

	public EditFaceDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	public static class Builder {
		// 原图(拍照时保存的位置)和裁剪后的图片
		public Uri origUri;
		/**
		 * cropUri points at cropFile, so the crop output and the uploaded file are one file on
		 * storage.
		 */
		public Uri cropUri;
		private Activity activity;
		private Context context;
		private RoundImageView faceView;
		private File cropFile;

		public Builder(Activity activity, Context context, User user, RoundImageView faceView) {
			this.activity = activity;
			this.context = context;
			this.faceView = faceView;
			// The directory is created if absent. The file name carries the user id, so each crop
			// for the same user overwrites the previous one.
			File dir = new File(FileUtils.getSDPath() + "/Campusapp/Portrait/");
			dir.mkdirs();
			cropFile = new File(dir, "face_" + user.getId() + ".jpg");
			cropUri = Uri.fromFile(cropFile);
		}

		public EditFaceDialog create() {
			final EditFaceDialog dialog = new EditFaceDialog(context);
			dialog.setContentView(R.layout.widget_dialog_edit_face);
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.AnimBottom);
			// 从相册选择
			dialog.findViewById(R.id.widget_dialog_edit_face_1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed first so the sheet is gone when the picker returns.
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					activity.startActivityForResult(intent, 0);
				}
			});
			// 拍照
			dialog.findViewById(R.id.widget_dialog_edit_face_2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Inserts an empty image entry so the camera has a MediaStore URI to write
					// into. origUri is public so the activity can crop it after request 1 returns.
					origUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
					activity.startActivityForResult(intent, 1);
				}
			});
			dialog.findViewById(R.id.widget_dialog_edit_face_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}

		/**
		 * 裁剪成正方形头像，结果写入output，完成后以请求2返回
		 */
		public void startActionCrop(Uri data, Uri output) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data, "image/*");
			intent.putExtra("output", output);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// Asks for a 1:1 crop scaled to 200 by 200 pixels.
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			activity.startActivityForResult(intent, 2);
		}

		/**
		 * 上传裁剪后的头像，成功后显示在头像控件上
		 */
		public void uploadNewPhoto() {
			final LoadingDialog loadingDialog = new LoadingDialog(context);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Dismissed before the code is checked, so it closes on success and on failure
					// alike.
					loadingDialog.dismiss();
					if (msg.what == 1) {
						faceView.setImageBitmap(BitmapFactory.decodeFile(cropFile.getPath()));
						UIHelper.ToastMessage(context, "头像上传成功");
					} else {
						UIHelper.ToastMessage(context, "头像上传失败");
					}
				}
			};
			loadingDialog.show();
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						// An error code of 1 means success. If the call throws, what keeps its
						// default of 0 and the failure toast is shown.
						msg.what = ((AppContext) context.getApplicationContext()).updatePortrait(cropFile).getErrorCode();
					} catch (AppException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
}

/*
 * Helpers around the Android media store and bitmap decoding. They resolve an image Uri to a file
 * path, shrink an image and re-encode it as JPEG, and fetch a stored thumbnail by display name.
 */
package com.nordarix.common;

import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具类
 */
public class ImageUtils {

	// 压缩后图片的最大边长
	private static final int MAX_SIDE = 1024;

	/**
	 * 从媒体库取图片的绝对路径，取不到时返回空串
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String path = "";
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 按比例缩小图片后压缩成JPEG另存到destPath
	 */
	public static void compressImgAndSaveToSDCard(String srcPath, String destPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. For example, 4000x3000 tries 1, 2
		// and 4, then decodes at 1000x750.
		while (side / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		// Unreadable or non-image sources decode to null, and in that case nothing is written.
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Frees the pixel memory straight away, including after a failed write.
		bitmap.recycle();
	}

	/**
	 * 按文件名从媒体库取图片缩略图，kind为MediaStore.Images.Thumbnails的类型，找不到时返回null
	 */
	public static Bitmap loadImgThumbnail(Activity context, String imgName, int kind) {
		Bitmap bitmap = null;
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { imgName }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The thumbnail is looked up by the media row id of the first file with that
				// display name.
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
						cursor.getLong(0), kind, null);
			}
			cursor.close();
		}
		return bitmap;
	}
}

/*
 * Static helpers used by screens: opening the dialer, colouring and sizing part of a string,
 * saving a bitmap as a JPEG, and shrinking a photo into the image cache before upload. Every
 * method that writes a file prints and swallows its exceptions, so callers learn of a failure only
 * through zoomPhoto2Local returning the source path.
 */
package com.calritia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.io.FileOutputStream;

public class WeddingUtils {

	/** 上传图片的最大边长 */
	private static final int UPLOAD_MAX_SIDE = 1280;

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void call(Context context, String mobile) {
		// ACTION_DIAL only pre-fills the number in the dialer, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
		// Starting an activity from a non-Activity context such as the application context
		// requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * text 中 [start, end) 的文字使用 color 颜色和 textSize（sp）字号
	 */
	public static SpannableStringBuilder getMultiColor(String text, int start, int end, int color, int textSize) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// start and end must lie within text, or setSpan throws; the true flag makes textSize
		// count in density-independent units instead of raw pixels.
		ssb.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * 把图片以 JPEG 保存到 fileName（绝对路径）
	 */
	public static void saveBitmapToLocal(Bitmap bitmap, String fileName) {
		try {
			File file = new File(fileName);
			// Creates any missing parent directories; when they already exist mkdirs just returns
			// false, which is ignored.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				// Closed in finally so the file handle is released even when compress throws.
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把要上传的照片缩小（最大边不超过 1280）后存到图片缓存目录，返回新文件路径；失败时返回原路径
	 */
	public static String zoomPhoto2Local(String filePath) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			int sample = 1;
			// Doubles the sample until the longer side fits. For 4000x3000: 4000 > 1280, then 2000
			// > 1280, then 1000 fits, so sample is 4 and the decoded image is about 1000x750. If
			// the bounds can't be read, the sizes are not above the limit and sample stays 1.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > UPLOAD_MAX_SIDE) {
				sample *= 2;
			}
			// A fresh Options turns inJustDecodeBounds off, so this decode loads real pixels.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
			if (bitmap == null) {
				return filePath;
			}
			// The name comes from the path's hash, so shrinking the same source path again
			// overwrites the same cache file.
			File out = new File(SystemUtil.getImageCacheDirectory(), "zoom_" + Math.abs(filePath.hashCode()) + ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} finally {
				fos.close();
			}
			return out.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return filePath;
		}
	}
}

/*
 * Image helpers for the UI. Static loadImage methods fetch URLs into ImageViews through Glide.
 * Instance methods save bitmaps to disk, decode local files with downsampling and EXIF rotation,
 * map content and document Uris to file paths, and launch the system crop activity.
 * resetCamareImageDegree chains getBitmapFromFile, readPictureDegree and a rotation; getPath hands
 * row lookups to getDataColumn; the two crop starters share cropIntent. The class keeps no state,
 * so any new PicManager behaves the same.
 */
package com.sybemex.snailCommune.logic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载、保存、旋转、裁剪
 */
public class PicManager {

	private static final String TAG = "PicManager";

	/**
	 * 加载网络图片
	 * @param defaultRes 加载中及失败时显示的图片
	 */
	public static void loadImage(ImageView imageView, String url, int defaultRes) {
		// A null view is ignored; an empty URL shows defaultRes directly instead of starting a
		// request.
		if (imageView == null) {
			return;
		}
		if (Util.isStringEmpty(url)) {
			imageView.setImageResource(defaultRes);
			return;
		}
		try {
			// Glide throws IllegalArgumentException when the view's context belongs to a destroyed
			// Activity; that case is only logged.
			Glide.with(imageView.getContext()).load(url).crossFade().placeholder(defaultRes).error(defaultRes)
					.into(imageView);
		} catch (IllegalArgumentException e) {
			// 页面已销毁
			Log.w(TAG, "loadImage: " + e.getMessage());
		}
	}

	public static void loadImage(ImageView imageView, String url) {
		// Unlike the overload above, an empty URL leaves whatever the view already shows.
		if (imageView == null || Util.isStringEmpty(url)) {
			return;
		}
		try {
			Glide.with(imageView.getContext()).load(url).crossFade().into(imageView);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "loadImage: " + e.getMessage());
		}
	}

	/**
	 * 保存图片, 文件名以.png结尾时存为png, 否则为jpg
	 * @param dir 保存目录
	 */
	public void saveBitmap(Bitmap bitmap, String fileName, String dir) {
		if (bitmap == null || bitmap.isRecycled() || Util.isStringEmpty(fileName)) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			// The mkdirs result is not checked; if the folder cannot be made, opening the stream
			// fails and the IOException is logged.
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The extension test ignores case, so "A.PNG" is saved as PNG. PNG is lossless, so the
			// quality of 100 has no effect there. Any other name gets JPEG at quality 90, whatever
			// its extension.
			if (fileName.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "saveBitmap: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "saveBitmap: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 读取图片(按宽高缩小)并按拍照方向摆正
	 * @return 图片, 读取失败时为null
	 */
	public Bitmap resetCamareImageDegree(String path, int width, int height) {
		if (Util.isStringEmpty(path)) {
			return null;
		}
		// Decodes with downsampling first, so the rotation works on the smaller bitmap.
		Bitmap bitmap = getBitmapFromFile(new File(path), width, height);
		if (bitmap == null) {
			return null;
		}
		int degree = readPictureDegree(path);
		// With no EXIF rotation, the decoded bitmap is returned as is.
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the source itself, and recycling it would destroy the result, so
		// the source is recycled only when a new bitmap was made.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 读取图片, 缩小到不小于给定宽高的最小尺寸
	 */
	public Bitmap getBitmapFromFile(File file, int width, int height) {
		if (file == null || !file.exists()) {
			return null;
		}
		// The first pass with inJustDecodeBounds only reads outWidth and outHeight, without
		// allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(file, options);
		int sampleSize = 1;
		// A zero or negative width or height decodes the image at full size.
		if (width > 0 && height > 0) {
			// Doubles the sample size while the halved image would still cover both targets. For
			// example, 4000x3000 with a target of 1000x750: 2 gives 2000x1500 and 4 gives
			// 1000x750, but 8 would give 500x375, which is too small, so 4 is used.
			while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return decode(file, options);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "getBitmapFromFile: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Opens a fresh stream on each call, because the bounds pass has already consumed the first
	 * one, and closes it in every case; open or read errors give null.
	 */
	private static Bitmap decode(File file, BitmapFactory.Options options) {
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "decode: " + e.getMessage());
			return null;
		}
	}

	private int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag counts as normal, and mirrored or transposed orientations also fall to
			// 0, so only pure rotations are corrected.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is treated as unrotated.
			return 0;
		}
	}

	/**
	 * 图片Uri转文件路径
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Storage Access Framework Uris are resolved by authority; any authority not listed below,
		// or an id of an unexpected form, returns null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				// An id such as "primary:DCIM/a.jpg" becomes the external storage root plus
				// "/DCIM/a.jpg"; other volumes are not mapped.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The download document id is taken as a numeric row id and appended to the
					// public downloads Uri; a non-numeric id yields null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					Log.w(TAG, "getPath: " + e.getMessage());
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// An id such as "image:42" selects the images table and looks up row _id 42; a
				// type other than image, video or audio returns null.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			return null;
		}
		// Plain content Uris are queried directly, file Uris already carry the path, and any other
		// scheme gives null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		// Reads the _data column of the first matching row. No row, a missing column or any query
		// error gives null, and a cursor that was opened is closed in every case.
		String[] projection = { MediaStore.MediaColumns.DATA };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			Log.e(TAG, "getDataColumn: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 裁剪图片, 结果在返回Intent的extras "data"中
	 * @param aspectX 宽高比例
	 * @param outputX 输出宽高
	 */
	public void startPhotoZoom(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY,
			int requestCode) {
		Intent intent = cropIntent(uri, aspectX, aspectY, outputX, outputY);
		// The cropped image comes back as a Bitmap in the result Intent's "data" extra.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪图片, 结果保存到outUri
	 */
	public void startClipPhoto(Activity activity, Uri uri, Uri outUri, int aspectX, int aspectY, int outputX,
			int outputY, int requestCode) {
		Intent intent = cropIntent(uri, aspectX, aspectY, outputX, outputY);
		// The cropped image is written to outUri as JPEG instead of being returned in the result
		// Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	private Intent cropIntent(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		// Builds the crop request for the image at uri; the aspect values set the ratio and the
		// output values set the result size in pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		return intent;
	}
}

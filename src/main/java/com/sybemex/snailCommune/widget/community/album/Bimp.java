/*
 * Holds the static state of images picked for a post, plus file helpers that shrink and save them.
 * revitionImageSize decodes a file twice: first only for its bounds, then for pixels at the
 * power-of-two sample size from sampleSize. decodeBitmapFromFile wraps it and turns I/O errors
 * into null. saveBitmapToLocal writes a bitmap as JPEG and creates missing parent folders first.
 * The static lists are shared by every caller in the process and keep their contents until some
 * code changes them.
 */
package com.sybemex.snailCommune.widget.community.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时选中的图片：drr是图片路径，bmp是已压缩好的缩略图，max是已压缩好的张数
 */
public class Bimp {

	private static final String TAG = "Bimp";
	/** 压缩后图片的宽、高都不超过这个值 */
	private static final int MAX_SIZE = 1000;

	/**
	 * These are public and static, so any code reads and writes them directly; keeping max, bmp
	 * and drr in step is left to the callers.
	 */
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按2的幂缩小读取图片，使宽、高都不超过MAX_SIZE
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the header, which fills outWidth and outHeight without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			// A new stream is opened because the first one was consumed and closed. The result is
			// null if BitmapFactory cannot decode the file.
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 同revitionImageSize，读取失败时返回null
	 */
	public static Bitmap decodeBitmapFromFile(String path) {
		try {
			return revitionImageSize(path);
		} catch (IOException e) {
			Log.e(TAG, "decodeBitmapFromFile:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 把图片以JPEG存到path
	 */
	public static void saveBitmapToLocal(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality 90 on the 0–100 JPEG scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "saveBitmapToLocal:" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static int sampleSize(int width, int height) {
		int sampleSize = 1;
		// For a 3000x2000 image, 3000/2 = 1500 is still too wide and 3000/4 = 750 fits, so the
		// sample size is 4 and the decoded image is about 750x500.
		while (width / sampleSize > MAX_SIZE || height / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}

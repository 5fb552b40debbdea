/*
 * Saves a bitmap as a JPEG file in the album folder under the shared SD card path.
 */
package com.sybemex.snailCommune.util.album;

import android.graphics.Bitmap;
import android.util.Log;

import com.sybemex.snailCommune.fusion.FusionCode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 相册选图后压缩图片的保存
 */
public class AlbumFileUtils {

	private static final String TAG = "AlbumFileUtils";

	public static final String ALBUM_PATH = FusionCode.SDCARD_FILE_PATH + "album/";

	/**
	 * 把图片存成ALBUM_PATH下的picName.JPEG
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File dir = new File(ALBUM_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The .JPEG suffix is added here, so picName should carry no extension; an existing
			// file of that name is overwritten.
			File file = new File(dir, picName + ".JPEG");
			out = new FileOutputStream(file);
			// JPEG at quality 90; any transparency in bm is lost, since JPEG has no alpha.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, "saveBitmap:" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

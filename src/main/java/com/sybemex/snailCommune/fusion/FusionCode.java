package com.sybemex.snailCommune.fusion;

import android.os.Environment;

/**
 * 常量
 */
public class FusionCode {

	/** SD卡上的应用目录(以"/"结尾) */
	public static final String SDCARD_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/SnailCommune/";
}

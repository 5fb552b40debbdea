/*
 * Resolves cache folders and file names for voice clips, temporary files and the material list,
 * and measures or deletes folder trees. Folders sit under the external cache when storage is
 * mounted, otherwise under the internal cache. The singleton keeps a running byte total:
 * getChildFileSize adds to it and formats it, and resetFileSize must be called before a fresh
 * count.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FileUtils {

	private static final String VOICE_DIR = "voice";

	private static final String TEMP_DIR = "temp";

	private static final String MATERIAL_CACHE_FILE = "material_list";

	private static final String DEFAULT_UFILE_DIR = "v/";

	private static final String DEFAULT_UFILE_EXT = ".spx";

	private static final FileUtils instance = new FileUtils();

	/**
	 * Running total for getChildFileSize; only resetFileSize clears it, so two counts in a row add
	 * up.
	 */
	private long fileSize = 0;

	public FileUtils() {
	}

	public static FileUtils getInstance() {
		return instance;
	}

	/**
	 * 删除文件，或者目录及其下的所有文件
	 */
	public static void RecursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					RecursionDeleteFile(child);
				}
			}
		}
		// Runs after the children are removed, because a folder that still holds files cannot be
		// deleted.
		file.delete();
	}

	private File getRootCacheDir(Context context) {
		File dir = null;
		// getExternalCacheDir can still return null, which is why the internal cache is the
		// fallback below.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	private File getDir(Context context, String name) {
		File dir = new File(getRootCacheDir(context), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 语音缓存目录
	 */
	public File getCacheDirectory(Context context) {
		return getDir(context, VOICE_DIR);
	}

	/**
	 * 统计目录下文件的总大小（累加到fileSize，用完调resetFileSize），返回格式化后的大小
	 */
	public String getChildFileSize(File file) {
		addFileSize(file);
		return formatFileSize(fileSize);
	}

	private void addFileSize(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addFileSize(child);
				}
			}
		} else {
			fileSize += file.length();
		}
	}

	public void resetFileSize() {
		fileSize = 0;
	}

	private String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		// Below 1 MB the size is shown in KB with up to two decimals, e.g. 1536 bytes gives 1.5KB
		// and 0 gives 0KB.
		if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/**
	 * 文件(或目录下所有文件)的字节数
	 */
	public long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 语音在UFile上的存放路径
	 */
	public String getPath2UFile(String uid) {
		return getPath2UFile(uid, DEFAULT_UFILE_DIR, DEFAULT_UFILE_EXT);
	}

	/**
	 * UFile上的存放路径：目录前缀/uid/日期/随机名.扩展名
	 */
	public String getPath2UFile(String uid, String dirPrefix, String ext) {
		String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		// With the defaults this gives v/uid/day/name.spx, where day is yyyyMMdd and name is the
		// 32-character UUID with its dashes removed.
		return dirPrefix + uid + "/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
	}

	/**
	 * 由url生成本地文件名（url的MD5）
	 */
	public String genereateFileName(String url) {
		String src = url == null ? "" : url;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes from printing sign-extended, so each of
				// the 16 digest bytes gives exactly two hex digits and the name is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the decimal hash code, possibly negative, becomes
			// the name instead.
			return String.valueOf(src.hashCode());
		}
	}

	/**
	 * url对应的本地语音缓存文件
	 */
	public File getVoiceFileByUrl(Context context, String url) {
		// The same url always maps to the same name, so a clip downloaded once is found again in
		// the voice cache.
		return new File(getCacheDirectory(context), genereateFileName(url));
	}

	/**
	 * 素材列表的缓存文件
	 */
	public File getMaterialCacheFile(Context context) {
		return new File(getRootCacheDir(context), MATERIAL_CACHE_FILE);
	}

	/**
	 * 临时目录下该文件名的路径
	 */
	public String getFilePathByFileName(Context context, String fileName) {
		return new File(getDir(context, TEMP_DIR), fileName).getAbsolutePath();
	}

	/**
	 * 清空临时目录下的文件
	 */
	public void deleteTempFiles(Context context) {
		// Only the contents are deleted; the temp folder itself stays, and getDir recreates it if
		// missing.
		File[] children = getDir(context, TEMP_DIR).listFiles();
		if (children != null) {
			for (File child : children) {
				RecursionDeleteFile(child);
			}
		}
	}
}

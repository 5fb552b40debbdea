/*
 * Static helpers for JSON request bodies, null-tolerant string checks, text highlighting and width
 * counting, phone and postcode checks, object serialization to files, distance formatting and
 * bitmap conversion. The only shared state is the Jackson mapper and the precompiled patterns.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {

	private static final String TAG = "Util";

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern ZIP_CODE_PATTERN = Pattern.compile("^\\d{6}$");

	/**
	 * 把请求参数转成json请求体
	 */
	public static String setRequest(Map<String, Object> bodyMap) {
		if (bodyMap == null) {
			// A null map and a serialization failure both yield an empty JSON object.
			return "{}";
		}
		try {
			return MAPPER.writeValueAsString(bodyMap);
		} catch (Exception e) {
			Log.e(TAG, "setRequest:" + e.getMessage());
			return "{}";
		}
	}

	public static String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEquals(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	public static String getFormatStr(Context context, int resId, Object... args) {
		return context.getResources().getString(resId, args);
	}

	/**
	 * 去掉城市名后面的"市"、"省"
	 */
	public static String getSimpleCity(String city) {
		if (city == null) {
			return "";
		}
		String simpleCity = city.trim();
		// Only one trailing character is cut, and a one-character name such as the suffix alone is
		// kept as is.
		if (simpleCity.length() > 1 && (simpleCity.endsWith("市") || simpleCity.endsWith("省"))) {
			simpleCity = simpleCity.substring(0, simpleCity.length() - 1);
		}
		return simpleCity;
	}

	/**
	 * 把[start, end)之间的文字标成color颜色
	 */
	public static SpannableStringBuilder getHightLigthTxt(String txt, int start, int end, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(txt == null ? "" : txt);
		int length = builder.length();
		// Both ends are clamped into the text and end is kept at or after start, e.g. for a 5-char
		// text start -2 and end 10 become 0 and 5; an empty range adds no span.
		start = Math.max(0, Math.min(start, length));
		end = Math.max(start, Math.min(end, length));
		if (end > start) {
			builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	public static boolean isChinaMobileNumber(String mobile) {
		return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
	}

	public static boolean validateZipCodeLength(String zipCode) {
		return zipCode != null && ZIP_CODE_PATTERN.matcher(zipCode).matches();
	}

	/**
	 * 序列化对象到文件
	 */
	public static void object2File(Object obj, String path) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(path));
			// Uses Java serialization, so obj and everything it refers to must be Serializable,
			// otherwise the error is only logged.
			out.writeObject(obj);
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, "object2File:" + e.getMessage());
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

	/**
	 * 从文件读出序列化的对象，失败返回null
	 */
	public static Object file2Object(String path) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(path));
			return in.readObject();
		} catch (Exception e) {
			Log.e(TAG, "file2Object:" + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 计算文字占的位数：中文等非ASCII字符算2位，其他算1位
	 */
	public static int calculatePlaces(String str) {
		if (str == null) {
			return 0;
		}
		int places = 0;
		for (int i = 0; i < str.length(); i++) {
			// Chars above 127 count two and the rest one, e.g. two Latin letters plus one Chinese
			// char give 4.
			places += str.charAt(i) > 127 ? 2 : 1;
		}
		return places;
	}

	/**
	 * 距离(米)显示：不到1公里显示米，否则保留1位小数的公里
	 */
	public static String showDistance(double distance) {
		if (distance < 1000) {
			// Below 1000 the metres are truncated and negatives shown as 0, e.g. 999.7 gives 999m.
			return (int) Math.max(distance, 0) + "m";
		}
		// Kilometres are cut to one decimal, not rounded: 1234 gives floor(12.34)/10 = 1.2km, and
		// 1000 prints as 1.0km.
		return Math.floor(distance / 100) / 10 + "km";
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned directly, not a copy.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is kept at 1 pixel or more.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}

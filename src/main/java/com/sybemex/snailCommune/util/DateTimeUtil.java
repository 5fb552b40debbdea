/*
 * Date helpers that create a new SimpleDateFormat in Locale.CHINA on each call to parse or format
 * text. They also turn a number of seconds into a relative label, using fixed 30-day months and
 * 365-day years. calcTimeInterval and getTimeStr work together: the first turns a timestamp string
 * into seconds ago, and the second turns those seconds into a label.
 */
package com.sybemex.snailCommune.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

	private static final long MINUTE = 60;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long MONTH = 30 * DAY;
	private static final long YEAR = 365 * DAY;

	/**
	 * 把相隔的秒数显示成"刚刚"、"5分钟前"、"3小时前"等，负数返回""
	 */
	public static String getTimeStr(long seconds) {
		if (seconds < 0) {
			return "";
		} else if (seconds < MINUTE) {
			return "刚刚";
		} else if (seconds < HOUR) {
			// Integer division rounds down: 125 s gives "2分钟前", and 3700 s is not below HOUR, so
			// it gives "1小时前".
			return seconds / MINUTE + "分钟前";
		} else if (seconds < DAY) {
			return seconds / HOUR + "小时前";
		} else if (seconds < MONTH) {
			return seconds / DAY + "天前";
		} else if (seconds < YEAR) {
			// Example: 40 days is 3456000 s, which is at least MONTH (2592000) and gives "1个月前".
			return seconds / MONTH + "个月前";
		}
		return seconds / YEAR + "年前";
	}

	/**
	 * 从"yyyy-MM-dd HH:mm:ss"(或"yyyy-MM-dd HH:mm")的时间到现在相隔的秒数，解析失败返回-1
	 */
	public static long calcTimeInterval(String time) {
		if (time == null) {
			return -1;
		}
		String str = time.trim();
		// A string with two colons splits into three parts and uses the pattern with seconds; one
		// with a single colon uses the minutes-only pattern.
		String pattern = str.split(":").length > 2 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
		try {
			Date date = convertDate(str, pattern);
			// A time in the future is clamped to 0 seconds, so getTimeStr shows "刚刚" rather than
			// "".
			return Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * 秒数转成"mm:ss"
	 */
	public static String convertTimeStr(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Example: 125 gives "02:05". Minutes are not capped at 59, so 3700 gives "61:40".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 秒数时间戳转成"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getDateBySecond(long seconds) {
		// The input is in seconds and Date needs milliseconds, hence the multiplication by 1000.
		return formatSpecifiedDate(new Date(seconds * 1000), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 今天，"yyyy-MM-dd"
	 */
	public static String getDay() {
		return formatSpecifiedDate(new Date(), "yyyy-MM-dd");
	}

	/**
	 * 现在的时分，"HH:mm"
	 */
	public static String getHourMinute() {
		return formatSpecifiedDate(new Date(), "HH:mm");
	}

	/**
	 * 毫秒时间戳转成"yyyy.MM.dd"
	 */
	public static String convertYYYYDotMMDotddStr(long millis) {
		return formatSpecifiedDate(new Date(millis), "yyyy.MM.dd");
	}

	public static Date convertDate(String dateStr, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
	}

	public static String formatSpecifiedDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}

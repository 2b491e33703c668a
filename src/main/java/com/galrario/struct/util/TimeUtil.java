/*
 * Static helpers that convert between epoch milliseconds, Date objects and formatted strings, and
 * build relative labels such as "N分钟前". Some methods create their own SimpleDateFormat per call.
 * getFormatTimeFromTimestamp, getCurrentTime, getTimeFromString and getStringFromTime instead
 * reconfigure one shared static formatter, so each applies its pattern immediately before using
 * it. getMixTimeFromTimestamp picks between the relative label of
 * getDescriptionTimeFromTimestamp(long) and the formatted output of getFormatTimeFromTimestamp,
 * using a threshold in seconds. Null or blank format arguments fall back to a default pattern.
 */
package com.galrario.struct.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	/**
	 * Not final. It is the fallback pattern for getCurrentTime, getTimeFromString and
	 * getStringFromTime when their format is null or blank, so reassigning it changes their
	 * default output.
	 */
	public static String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_TIME = "HH:mm";
	public static final String FORMAT_MONTH_DAY_TIME = "MM月dd\ufffd?HH:mm";
	/**
	 * Durations in seconds. MONTH is a fixed 30 days and YEAR a fixed 365 days, so relative labels
	 * are approximate. For example, 40 days is 3,456,000 s, which exceeds MONTH (2,592,000) and
	 * gives "1个月前".
	 */
	private static final int MINUTE = 60;
	private static final int HOUR = 60 * MINUTE;
	private static final int DAY = 24 * HOUR;
	private static final int MONTH = 30 * DAY;
	private static final int YEAR = 365 * DAY;

	/**
	 * Shared by several methods. Its pattern is whatever the last applyPattern call set, which is
	 * why every user sets the pattern before formatting or parsing.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat();

	/**
	 * 描述：字符转日期
	 */
	public static Date StringToDate(String dateStr, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		// If dateStr does not match formatStr, the ParseException is caught and null is returned.
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 描述：时间戳转字符串
	 */
	public static String StringToTime(long timestamp, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = new Date(timestamp);
		return sdf.format(date);
	}

	/**
	 * 描述：时间拼装
	 */
	public static String getTimes(int[] times, List<String> time_list) {
		// Each entry of times is an index into time_list, and the picked entries are joined with
		// commas. For example, times {2,0} with list [a,b,c] gives "c,a". An empty times array
		// returns null, not "". An out-of-range index throws.
		StringBuilder timesbuilder = new StringBuilder();
		String timesSplit = null;
		if (times.length > 0) {
			for (int i = 0; i < times.length; i++) {
				timesbuilder.append(time_list.get(times[i])).append(",");
			}
			// Drops the trailing comma appended after the last element.
			timesSplit = timesbuilder.toString().substring(0, timesbuilder.toString().length() - 1);
		}
		return timesSplit;
	}

	/**
	 * 描述：时间拼装
	 */
	public static String getTimes(int[] times, String[] time_list) {
		// Same joining as the List overload, but indexes into an array.
		StringBuilder timesbuilder = new StringBuilder();
		String timesSplit = null;
		if (times.length > 0) {
			for (int i = 0; i < times.length; i++) {
				timesbuilder.append(time_list[times[i]]).append(",");
			}
			timesSplit = timesbuilder.toString().substring(0, timesbuilder.toString().length() - 1);
		}
		return timesSplit;
	}

	/**
	 * 描述：根据日期时间戳转换成“？？？前”的直观显示方式.
	 * 
	 * @param timestamp
	 *            时间戳（单位：毫秒）
	 * @return
	 */
	public static String getDescriptionTimeFromTimestamp(long timestamp) {
		long currentTime = System.currentTimeMillis();
		// Whole seconds elapsed. A future timestamp gives a negative gap and falls through to the
		// last branch.
		long timeGap = (currentTime - timestamp) / 1000;// 与现在时间相差秒数
		String timeStr = null;
		// Strict comparisons, so a boundary value lands in the smaller unit. For example, exactly
		// 3600 s is not greater than HOUR and yields "60分钟前". A gap of 7300 s gives 7300/3600 = 2,
		// so "2小时前".
		if (timeGap > YEAR) {
			timeStr = timeGap / YEAR + "年前";
		} else if (timeGap > MONTH) {
			timeStr = timeGap / MONTH + "个月前";
		} else if (timeGap > DAY) {// 1天以上
			timeStr = timeGap / DAY + "天前";
		} else if (timeGap > HOUR) {// 1小时-24小时
			timeStr = timeGap / HOUR + "小时前";
		} else if (timeGap > MINUTE) {// 1分钟-59分钟
			timeStr = timeGap / MINUTE + "分钟前";
		} else {// 1秒钟-59秒钟
			timeStr = "1分钟前更前";
		}
		return timeStr;
	}

	/**
	 * 描述：根据日期字符串取显示内容，当天只显示时间部分，否则显示日期部分.
	 * 
	 * @param dateString
	 *            日期字符串
	 * @param formatStr
	 *            时间格式
	 * @return
	 */
	public static String getDescriptionTimeFromTimestamp(String dateString, String formatStr) {
		int currentYear, currentMonth, currentDay;// 当前时间
		int receivepYear, receivepMonth, receivepDay;
		int monthGap, yearGap, dayGap;
		// formatStr is used only to validate dateString: the parsed Date is discarded. The fields
		// are then read from fixed character positions, assuming a "yyyy-MM-dd HH:mm" layout
		// whatever formatStr says.
		SimpleDateFormat simpleDate = new SimpleDateFormat(formatStr);

		String timeStr = null;
		try {
			GregorianCalendar currentDate = new GregorianCalendar();
			simpleDate.parse(dateString);
			currentYear = currentDate.get(Calendar.YEAR);
			currentMonth = currentDate.get(Calendar.MONTH) + 1;
			currentDay = currentDate.get(Calendar.DAY_OF_MONTH);
			// 接受参数的时间

			receivepYear = Integer.parseInt(dateString.substring(0, 4));
			receivepMonth = Integer.parseInt(dateString.substring(5, 7));
			// A string shorter than the positions read makes substring throw
			// StringIndexOutOfBoundsException, which is not caught here.
			receivepDay = Integer.parseInt(dateString.substring(8, 10));

			dayGap = currentDay - receivepDay;
			monthGap = currentMonth - receivepMonth;
			yearGap = currentYear - receivepYear;

			// Same calendar day as now returns characters 11-16 (the HH:mm part). Any other day
			// returns the first 10 characters (the date part). A ParseException leaves timeStr
			// null.
			if (dayGap == 0 && monthGap == 0 && yearGap == 0) {
				timeStr = dateString.substring(11, 16);
			} else {
				timeStr = dateString.substring(0, 10);
			}

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return timeStr;

	}

	/**
	 * 根据时间戳取显示格式
	 * 
	 * @param timestamp
	 * @param format
	 *            时间格式
	 * @return
	 */
	public static String getFormatTimeFromTimestamp(long timestamp, String format) {

		// An explicit format is used as given. Otherwise both now and timestamp are rendered as
		// yyyy-MM-dd: an equal string means the same local day and selects "HH:mm", a different
		// one keeps "yyyy-MM-dd".
		if (format != null && !format.trim().equals("")) {
			sdf.applyPattern(format);
		} else {
			sdf.applyPattern("yyyy-MM-dd");
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int componetYear = Integer.valueOf(sdf.format(new Date(timestamp)).substring(0, 4)).intValue();
			// 截取字符串
			int day = Integer.valueOf(sdf.format(new Date(timestamp)).substring(8, 10));

			if (sdf.format(new Date()).equals(sdf.format(new Date(timestamp)))) {
				sdf.applyPattern("HH:mm");
			} else {

				sdf.applyPattern("yyyy-MM-dd");

			}
		}
		System.out.println("--aa-->" + timestamp);
		Date date = new Date(timestamp);

		return sdf.format(date);
	}

	/**
	 * 
	 * @param timestamp
	 * @param partionSeconds
	 *            秒数
	 * @param format
	 *            时间格式
	 * @return 60秒以内：1分钟前；60-3600值以分钟显示，；3600-一天值以小时显示：一天以后直接用时间显示yyyy-MM-dd
	 *         或传入的时间格式
	 */
	public static String getMixTimeFromTimestamp(long timestamp, long partionSeconds, String format) {
		long currentTime = System.currentTimeMillis();
		long timeGap = (currentTime - timestamp) / 1000;// 与现在时间相差秒数
		// For example, with partionSeconds 86400, a timestamp 7200 s old gives "2小时前", while one
		// three days old goes to the formatted branch.
		return timeGap <= partionSeconds ? getDescriptionTimeFromTimestamp(timestamp) : getFormatTimeFromTimestamp(
				timestamp, format);
	}

	public static String getCurrentTime(String format) {

		// Blank or whitespace-only formats fall back to FORMAT_DATE_TIME.
		if (format != null && !format.trim().equals("")) {
			sdf.applyPattern(format);
		} else {
			sdf.applyPattern(FORMAT_DATE_TIME);
		}
		return sdf.format(new Date());
	}

	public static Date getTimeFromString(String timeStr, String format) {
		Date date;
		if (format != null && !format.trim().equals("")) {
			sdf.applyPattern(format);
		} else {
			sdf.applyPattern(FORMAT_DATE_TIME);
		}

		// Unlike StringToDate, a parse failure returns the current time rather than null.
		try {
			date = sdf.parse(timeStr);
		} catch (ParseException e) {
			MyDebug.i("TimeUtil", "时间转换错误，现在一个当前时");
			date = new Date();
		}

		return date;
	}

	public static String getStringFromTime(Date time, String format) {
		if (format != null && !format.trim().equals("")) {
			sdf.applyPattern(format);
		} else {
			sdf.applyPattern(FORMAT_DATE_TIME);
		}
		return sdf.format(time);
	}

	// 格式化时间
	public static String TimeFormat(Date date) {
		SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fmtDateAndTime.format(date);
	}

	public static long getTimeInMillis(String time) {
		SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		// Calendar.getInstance() starts at the current time, so if parsing fails the method
		// returns the current milliseconds.
		try {
			c.setTime(fmtDateAndTime.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}

	// 获得当前年份
	public static int currentDateYear() {
		int showDateYear;
		GregorianCalendar g = new GregorianCalendar();
		showDateYear = g.get(Calendar.YEAR);
		return showDateYear;

	}

	// 原样返回传入的日期
	public static Date formClandlerFormat(Date date) {
		SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");
		fmtDateAndTime.format(new Date());
		return date;
	}

	/**
	 * 描述：将指定时间和当前时间比较转化
	 * 
	 * @param millisecond
	 * @return
	 */
	public static String timeToCurrentTime(long millisecond) {
		// Each counter is the number of whole seconds, minutes, hours or days since the epoch,
		// computed by plain division and therefore aligned to UTC. The branches compare counter
		// differences, not elapsed time. For example, 15 s that cross a UTC midnight change the
		// day counter and produce the full date string.
		int currentSecond = (int) (System.currentTimeMillis() / 1000);

		int currentMinute = (int) (System.currentTimeMillis() / (60 * 1000));
		int currentHour = (int) (System.currentTimeMillis() / (60 * 60 * 1000));
		int currentDay = (int) (System.currentTimeMillis() / (24 * 60 * 60 * 1000));
		int currentYear = (int) (System.currentTimeMillis() / (365 * 24 * 60 * 60 * 1000L));

		int formSecond = (int) (millisecond / 1000);
		int formMinute = (int) (millisecond / (60 * 1000));
		int formHour = (int) (millisecond / (60 * 60 * 1000));
		int formDay = (int) (millisecond / (24 * 60 * 60 * 1000));
		int formYear = (int) (millisecond / (365 * 24 * 60 * 60 * 1000L));

		if (currentDay - formDay < 1) {
			if (currentHour - formHour < 1) {
				if (currentMinute - formMinute < 1) {
					// A difference of 0 or 1 seconds, or a negative one for future times, returns
					// "刚刚".
					if (currentSecond - formSecond > 1) {
						return String.valueOf(currentSecond - formSecond) + "秒前";
					} else {
						return "刚刚";
					}

				}

				return String.valueOf(currentMinute - formMinute) + "分钟前";

			}

			if (currentHour - formHour >= 1 && currentHour - formHour < 24) {
				return (currentHour - formHour) + "小时前";
			}

		} else {
			// Formats through getStringFromTime, which reconfigures the shared formatter.
			return getStringFromTime(new Date(millisecond), "yyyy-MM-dd HH:mm");
		}

		return null;
	}
}

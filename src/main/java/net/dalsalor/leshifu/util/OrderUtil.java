package net.dalsalor.leshifu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderUtil {

	/**
	 * Formats a millisecond time as yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 * @return
	 */
	public static String getFormatTime(long time) {
		// A new formatter per call keeps instances unshared; output uses the device's default time
		// zone, e.g. "2016-03-05 08:07:09".
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(time);
		String formateString = formate.format(d);
		return formateString;
	}

	/**
	 * Month (1-12) of the given time
	 * 
	 * @param time
	 * @return
	 */
	public static int getMonthByTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.MONTH counts from 0, so a January time gives 0 + 1 = 1.
		int month = c.get(Calendar.MONTH) + 1;
		return month;
	}

	/**
	 * Two-digit month of the given time, followed by the month character
	 * 
	 * @param time
	 * @return
	 */
	public static String getMonthStrByTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int month = c.get(Calendar.MONTH) + 1;
		StringBuilder sb = new StringBuilder();
		// Pads to two digits: month 3 gives "03" plus the month character, month 11 gives "11"
		// plus it.
		if (month < 10) {
			sb.append("0").append(month).append("\u6708");
		} else {
			sb.append(month).append("\u6708");
		}
		return sb.toString();
	}

	/**
	 * Day of month of the given time
	 * 
	 * @param time
	 * @return
	 */
	public static int getDayByTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return day;
	}

	/**
	 * Day of month of the given time as a string
	 * 
	 * @param time
	 * @return
	 */
	public static String getDayStrByTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Not padded: the 5th gives "5", unlike getMonthStrByTime.
		return String.valueOf(day);
	}

}

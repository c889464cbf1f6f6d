/*
 * Converts between timestamps and text, using a new SimpleDateFormat for each call in the device's
 * default time zone. It also does small calendar steps, such as moving back by months or pinning a
 * time of day. Most methods take milliseconds, while longToDate and the two weekday lookups take
 * seconds and multiply by 1000. Formatters guarded by time <= 0 return the empty string for such
 * input, while the others format it. getCurrentRealTime reads the time held in the application's
 * data cache.
 */
package net.dalsalor.leshifu.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.dalsalor.leshifu.app.MyApplication;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 and Saturday is 7.
	 */
	static String[] weekdaystring = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	/**
	 * Short weekday names, in the same Sunday-first order.
	 */
	static String[] weekdaystring2 = {"周日","周一","周二","周三","周四","周五","周六"};
	
	/**
	 * Blank text or a parse failure gives null, so callers must check the result before using it.
	 */
	public static Date getDate(String strDate, String dateFormat) {
		Date date = null;
		if(!StringUtil.isBlank(strDate)){
			SimpleDateFormat sDateFormat = new SimpleDateFormat(dateFormat);
			try {
				date = sDateFormat.parse(strDate);
			} catch (ParseException e) {
			}
		}
		return date;
	}
	
	/**
	 * Treats time as seconds, so 90 becomes the instant 90000 ms after the epoch.
	 */
	public static Date longToDate(long time){
		Date currentTime = new Date();
		currentTime.setTime(time*1000);
		
		return currentTime;
	}
	public static String time2date(long time){
		if(time <=0)
			return "";
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");  
		Date currentTime = new Date();
		currentTime.setTime(time);
		String dateString = sDateFormat.format(currentTime);
		return 	dateString;
	}
	
	public static String longToDateString(long time){
		if(time <=0)
			return "";
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd");  
		Date currentTime = new Date();
		currentTime.setTime(time);
		String dateString = sDateFormat.format(currentTime);
		return 	dateString;
	}
	
	public static String longToTimeString(long time){
		if(time <=0)
			return "";
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");  
		Date currentTime = new Date();
		currentTime.setTime(time);
		String dateString = sDateFormat.format(currentTime);
		return 	dateString;
	}
	
	/**
	 * Formats a duration. The formatter adds the default zone's offset, and subtracting 8 hours
	 * cancels it when that zone is UTC+8. A leading "00:" hour is cut, so 65000 ms gives "01:05".
	 * Durations of a day or more wrap around.
	 */
	public static String long2HMS(long time) {
		if(time <=0)
			return "";
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");  
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.HOUR, -8);
		String dateString = sDateFormat.format(c.getTime());
		if(dateString.startsWith("00:")) 
			dateString = dateString.substring(3);
		return 	dateString;
	}
	
	/**
	 * Unlike long2HMS, this prints the wall-clock time of the instant with no offset adjustment.
	 */
	public static String time2minuteSecond(long time){
		if(time <=0)
			return "";
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");  
		Date currentTime = new Date();
		currentTime.setTime(time);
		String dateString = sDateFormat.format(currentTime);
		return 	dateString;
	}
	
	public static String time2string(long time){
		if(time <=0)
			return "";
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		Date currentTime = new Date();
		currentTime.setTime(time);
		String dateString = sDateFormat.format(currentTime);
		return 	dateString;
	}
	
	/**
	 * Has no guard on time, so 0 is formatted as the epoch in the local zone.
	 */
	public static String time2ss(long time){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		Date currentTime = new Date();
		currentTime.setTime(time);
		String stime = sDateFormat.format(currentTime);
		return stime;
	}
	
	public static String time2sss(long time){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");  
		Date currentTime = new Date();
		currentTime.setTime(time);
		String stime = sDateFormat.format(currentTime);
		return stime;
	}
	
	/**
	 * Keeps only the minutes and seconds of the clock time, so the hour is lost.
	 */
	public static String time2ssShort(long time){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("mm:ss");  
		Date currentTime = new Date();
		currentTime.setTime(time);
		String stime = sDateFormat.format(currentTime);
		return stime;
	}
	
	public static String time2hourstring(long time){   
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        String date = sDateFormat.format(new Date(time ));
        return date;
    }
	
	public static String unixtime2string(long time){   
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sDateFormat.format(new Date(time ));
        return date;
    }
	
	public static String time2Month(long time){
	    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
	    String date = sDateFormat.format(new Date(time ));
	    return date;
	}
	
	public static String unixtime2string2(long time){   
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date(time ));
		return date;
	}
	
	/**
	 * Reads the compact 14-digit yyyyMMddHHmmss form and rewrites it with separators, dropping the
	 * seconds. Unparsable text prints a stack trace and returns the empty string.
	 */
	public static String tran2string(String time) {
	    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	    Date date = null;
	    try {
	        date = sDateFormat.parse(time);
	    } catch (ParseException e) {
	        e.printStackTrace();
	        return "";
	    }
	    sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    return sDateFormat.format(date);
    }
	
	/**
	 * Returns the same value boxed; the string round trip changes nothing and does not rescale
	 * seconds.
	 */
	public static Long unixtimetojavatime(long time){
		Long timestamp = Long.parseLong(String.valueOf(time));
		return timestamp;
	 }
	
	/**
	 * DateFormat.format(Object) accepts a Number as milliseconds, so the long is formatted
	 * directly.
	 */
	public static String unixtime2date(long time){   
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String stime = sDateFormat.format(time);
        return stime;
    }
	
	public static String unixtime2time(long time){   
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String stime = sDateFormat.format(time);
        return stime;
    }
	
	public static String unixtime2Hour(long time){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        String stime = sDateFormat.format(time);
        return stime;
    }
	
	/**
	 * Goes through longToDate, so time is in seconds, unlike unixtime2string, which takes
	 * milliseconds.
	 */
	public static String unixtime2week(long time){
		Calendar CD = Calendar.getInstance();
		int weekday;
	    Date Now = DateUtil.longToDate(time);
		CD.setTime(Now);
		weekday=CD.get(Calendar.DAY_OF_WEEK);
		return weekdaystring[weekday-1];
	}
	
	public static String unixtime2week2(long time){
		Calendar CD = Calendar.getInstance();
		int weekday;
		Date Now = DateUtil.longToDate(time);
		CD.setTime(Now);
		weekday=CD.get(Calendar.DAY_OF_WEEK);
		return weekdaystring2[weekday-1];
	}
	
	/**
	 * Expects the day, an English month abbreviation, the year, the time and a zone, in the order
	 * of the pattern. A parse failure gives 0.
	 */
	public static long getLongByGMT(String gmtTime) {
        SimpleDateFormat Gmt = new SimpleDateFormat("d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        long l = 0;
        try {
            l = Gmt.parse(gmtTime).getTime();
        } catch (ParseException ignored) {
        }
        return l;
    }
	
	public static long getCurrentRealTime() {
		return MyApplication.getApplication().getDataCache().getRealTime();
	}
	
	/**
	 * Moves to 22:00 on the same local day; the seconds and milliseconds are kept from the input.
	 */
	public static long getMidNight23(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 22);
		c.set(Calendar.MINUTE, 0);
		return c.getTimeInMillis();
	}
	
	/**
	 * Works like getMidNight23 but sets 07:00.
	 */
	public static long getMidNight7(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 7);
		c.set(Calendar.MINUTE, 0);
		return c.getTimeInMillis();
	}
	
	/**
	 * Java's % keeps the sign, so January (month 0) yields -3, which the lenient Calendar rolls to
	 * October of the prior year. Every month therefore moves three months back. A day missing from
	 * the target month, such as the 31st, spills into the following month.
	 */
	public static String getTrimester(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		Trace.d("DateUtil", "getTrimester " + c.get(Calendar.MONTH));
		Trace.d("DateUtil", "getTrimester " + (c.get(Calendar.MONTH)-3)%12);
		c.set(Calendar.MONTH, (c.get(Calendar.MONTH)-3)%12);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String stime = sDateFormat.format(c.getTime());
		return stime;
	}
	
	/**
	 * Takes the same three-month step back from the current time, printed as yyyyMMdd.
	 */
	public static String getTrimester() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		Trace.d("DateUtil", "getTrimester " + c.get(Calendar.MONTH));
		Trace.d("DateUtil", "getTrimester " + (c.get(Calendar.MONTH)-3)%12);
		c.set(Calendar.MONTH, (c.get(Calendar.MONTH)-3)%12);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		String stime = sDateFormat.format(c.getTime());
		return stime;
	}
	
	/**
	 * For January, (0 - 1) % 12 is -1, which the lenient Calendar turns into December of the prior
	 * year.
	 */
	public static long getMonthAgoTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.MONTH, (c.get(Calendar.MONTH)-1)%12);
		Trace.v("DateUtil", "getMonthAgoTime " + c.get(Calendar.DAY_OF_YEAR));
		return c.getTimeInMillis();
	}
	
	public static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
	}
	
	/**
	 * Splits the remaining milliseconds into {days, hours, minutes, seconds}, so 90061000 gives
	 * {1, 1, 1, 1}; under one second returns null. The 24L keeps the day arithmetic in long, so
	 * large day counts do not overflow int.
	 */
	public static int[] getCountDownTimer(long leftTime) {
		if(leftTime<1000)
			return null;
		
		int day = (int) (leftTime/(24*3600*1000));
		int hour = (int) ((leftTime - (day)*24L*3600*1000)/(3600*1000));
		int minute = (int) ((leftTime - (day)*24L*3600*1000 - (hour)*3600*1000)/(60*1000));
		int seconds =  (int) ((leftTime - (day)*24L*3600*1000 - (hour)*3600*1000 - (minute)*60*1000)/1000);
		
		int[] intarr = new int[]{day, hour, minute, seconds};
		
		return intarr;
	}
}

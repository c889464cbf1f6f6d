/*
 * Stores app settings as key–value pairs in one private SharedPreferences file, which is looked up
 * through the application object on every call; the class also holds the key constants. Each typed
 * getter or setter touches a single key, and each setter commits at once. Strings have two paths:
 * setStringValue and getStringValue Base64-encode on write and decode on read, while
 * putStringValue and obtainStringValue keep the raw text. A key must therefore be read through the
 * same pair that wrote it. Only getDefaultBooleanValue reads the app's default preferences file
 * instead.
 */
package net.dalsalor.leshifu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.misc.BASE64Decoder;
import com.sun.misc.BASE64Encoder;

import java.io.IOException;

import net.dalsalor.leshifu.app.MyApplication;

public class PreferenceUtil {
	private static final String TAG = "PreferenceUtil";

	/**
	 * 是否第一次运行
	 */
	public static final String FIRST_RUN = "FIRST_RUN";

	public static final String AGREE_PRIVACY = "AGREE_PRIVACY";

	/**
	 * 用户手机号
	 */
	public static final String MOBILE = "MOBILE";
	/**
	 * 用户SIM
	 */
	public static final String SIM_SERIAL = "SIM_SERIAL";
	/**
	 * session效验
	 */
	public static final String SESSION_EFFECTIVE = "SESSION_EFFECTIVE";

	public static final String JPUSH_REGISTRATION_ID = "JPUSH_REGISTRATION_ID";
	public static final String BAIDU_PUSH_CHANNELID = "BAIDU_PUSH_CHANNELID";

	/**
	 * 是否开启缓存
	 */
	public static final String CACHE_ENABLE = "CACHE_ENABLE";


	/**
	 * 司机快捷设置
	 */
	public static final String SHORTCUT_SETTING = "SHORTCUT_SETTING";
	/**
	 * 引导页图片
	 */
	public static final String PREF_GUIDE_PAGE_IMG = "PREF_GUIDE_PAGE_IMG";
	public static final String PREF_GUIDE_PAGE_TOTAL_COUNT = "PREF_GUIDE_PAGE_TOTAL_COUNT";
	/**
	 * 启动页图片
	 */
	public static final String PREF_LOADING_PAGE_IMG = "PREF_LOADING_PAGE_IMG";

	public static final String PREF_DRIVER_ICON_MALE_PATH = "PREF_DRIVER_ICON_MALE_PATH";
	public static final String PREF_DRIVER_ICON_FEMALE_PATH = "PREF_DRIVER_ICON_FEMALE_PATH";
	public static final String PREF_RIDER_ICON_MALE_PATH = "PREF_RIDER_ICON_MALE_PATH";
	public static final String PREF_RIDER_ICON_FEMALE_PATH = "PREF_RIDER_ICON_FEMALE_PATH";
	public static final String PREF_DRIVER_ICON_BUSY_MALE_PATH = "PREF_DRIVER_ICON_BUSY_MALE_PATH";
	public static final String PREF_DRIVER_ICON_BUSY_FEMALE_PATH = "PREF_DRIVER_ICON_BUSY_FEMALE_PATH";
	public static final String PREF_RIDER_ICON_BUSY_MALE_PATH = "PREF_RIDER_ICON_BUSY_MALE_PATH";
	public static final String PREF_RIDER_ICON_BUSY_FEMALE_PATH = "PREF_RIDER_ICON_BUSY_FEMALE_PATH";

	/**
	 * 登陆类型
	 */
	public static final String LOGIN_TYPE = "LOGIN_TYPE";
	/**
	 * 登陆凭证
	 */
	public static final String ACCESS_TOKEN = "ACCESS_TOKEN";

	/**
	 * 开始接单时间
	 */
	public static final String PREF_START_DRIVE_TIME = "PREF_START_DRIVE_TIME";
	/**
	 * 结束接单时间
	 */
	public static final String PREF_END_DRIVE_TIME = "PREF_END_DRIVE_TIME";

	/**
	 * 是否有司机开始工作
	 */
	public static final String HAS_DRIVER_START_WORK = "HAS_DRIVER_START_WORK";

	/**
	 * Name of the file used by every method here except getDefaultBooleanValue; renaming it would
	 * leave already stored values unreachable.
	 */
	private static final String SETTING = "preference_globl_setting";

	/**
	 * commit blocks until the removal is written, and its success flag is ignored.
	 */
	public static void removeData(String key) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * True when the key is present, whatever type its value has; getStringValue uses the same
	 * check to decide whether to decode.
	 */
	public static boolean isPreferenceExist(String preferencekey) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return settings.contains(preferencekey);
	}

	public static boolean getbooleanValue(String preferencekey, boolean defaultvalue) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return settings.getBoolean(preferencekey, defaultvalue);
	}

	/**
	 * Reads PreferenceManager's default file, not SETTING, so values written by setBooleanValue
	 * are not seen here.
	 */
	public static boolean getDefaultBooleanValue(String key, boolean defaultvale) {
		Context ctx = MyApplication.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(key, defaultvale);
	}

	public static String getStringValue(String preferencekey, String defaultvalue) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// When the key is missing the default is returned as given, without Base64 decoding.
		if (!settings.contains(preferencekey)) {
			return defaultvalue;
		}
		// The key exists, so the stored text is expected to be Base64 written by setStringValue.
		// If decoding throws IOException, or any other Throwable reaches the outer catch, the raw
		// stored text is returned unchanged.
		String valueStr = settings.getString(preferencekey, defaultvalue);
		try {
			try {
				valueStr = decodeString(valueStr);
			} catch (IOException e) {
				Trace.v(TAG, "setStringValue catch IOException: " + e.toString());
			}
		} catch (Throwable t) {

		}
		return valueStr;
	}

	public static int getIntValue(String preferencekey, int defaultvalue) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return settings.getInt(preferencekey, defaultvalue);
	}

	public static float getFloatValue(String preferencekey, float defaultvalue) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return settings.getFloat(preferencekey, defaultvalue);
	}

	public static long getlongValue(String preferencekey, long defaultvalue) {
		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return settings.getLong(preferencekey, defaultvalue);

	}

	/**
	 * Every setter opens an editor, writes one key and commits synchronously, so several keys mean
	 * several separate writes; the parameter named defaultvalue is the value stored.
	 */
	public static void setBooleanValue(String preferencekey, boolean defaultvalue) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(preferencekey, defaultvalue);
		editor.commit();
	}

	public static void setIntValue(String preferencekey, int defaultvalue) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(preferencekey, defaultvalue);
		editor.commit();
	}

	public static void setLongValue(String preferencekey, long defaultvalue) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(preferencekey, defaultvalue);
		editor.commit();
	}

	/**
	 * Stores the text as given, with no Base64. Read it with obtainStringValue, because
	 * getStringValue would try to decode it and could return altered text.
	 */
	public static void putStringValue(String preferencekey, String defaultvalue) {
		// 新建SharedPreferences对象并使用getSharedPreferences()实现
		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);

		// 新建SharedPreferences.Editor实例
		// Editor 类 此类的对象负责存储系统存储中 SharedPreferences
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(preferencekey, defaultvalue);
		// 提交修改
		editor.commit();

	}

	/**
	 * 从偏好获取值
	 * 
	 * @param preferencekey
	 * @return
	 */
	public static String obtainStringValue(String preferencekey, String defaultvalue) {
		// 新建SharedPreferences对象并使用getSharedPreferences()实现
		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Returns the stored text without decoding, so a value written by setStringValue comes
		// back in Base64 form; defaultvalue is returned only when the key is absent.
		String valueStr = settings.getString(preferencekey, defaultvalue);
		return valueStr;

	}

	public static void setStringValue(String preferencekey, String defaultvalue) {
		// 新建SharedPreferences对象并使用getSharedPreferences()实现
		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);

		// 新建SharedPreferences.Editor实例
		// Editor 类 此类的对象负责存储系统存储中 SharedPreferences
		SharedPreferences.Editor editor = settings.edit();
		// If encoding throws, the key is not put but commit still runs, so the earlier stored
		// value stays.
		try {
			editor.putString(preferencekey, encodeString(defaultvalue));
		} catch (IOException e) {
			Trace.v(TAG, "setStringValue catch IOException: " + e.toString());
		}

		// 提交修改
		editor.commit();
	}

	public static void setFloatValue(String preferencekey, float defaultvalue) {

		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(SETTING, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(preferencekey, defaultvalue);
		editor.commit();
	}

	/**
	 * encode a String to a Base64 format String
	 * 
	 * @param str
	 *            a string to be encoded.
	 * @return a Base64 string
	 * @throws IOException
	 */
	public static String encodeString(String str) throws IOException {
		String s;
		// A null input is encoded as an empty string, so the key is still written and
		// getStringValue does not fall back to its default for it.
		if (str == null)
			s = new String("");
		else
			s = str;
		BASE64Encoder encoder = new BASE64Encoder();
		// getBytes and the decoder's new String both use the platform default charset, so values
		// round-trip only while that charset is unchanged. trim removes whitespace such as line
		// breaks at both ends of the encoded text.
		String encodedStr = new String(encoder.encodeBuffer(s.getBytes()));
		return encodedStr.trim();
	}

	/**
	 * decode a String from Base64 format
	 * 
	 * @param str
	 *            a Base64 String to be decoded.
	 * @return a decoded String
	 * @throws IOException
	 */
	public static String decodeString(String str) throws IOException {
		// An IOException from decodeBuffer propagates; getStringValue catches it and falls back to
		// the raw text.
		BASE64Decoder decoder = new BASE64Decoder();
		String value = new String(decoder.decodeBuffer(str));
		return value;
	}

}

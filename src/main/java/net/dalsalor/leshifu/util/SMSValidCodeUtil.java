/*
 * Watches the SMS content provider and passes the newest message body to a callback when it
 * contains a fixed marker text; getNUM then pulls out a six-digit code. Each change reported to an
 * observer from getContentObserver queries messages newest first and checks only the top row.
 */
package net.dalsalor.leshifu.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dalsalor.leshifu.app.MyApplication;

/**
 * 短信验证码工具
 * 
 */
public class SMSValidCodeUtil {

	/**
	 * 是否是盛付通短信
	 * 
	 * @param messageBody
	 * @return
	 */
	public static boolean isQcxyRegSms(String messageBody) {
		if (StringUtil.isNotBlank(messageBody) && messageBody.trim().contains("\u76db\u4ed8\u901a")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 得到6位数字
	 * 
	 * @param message
	 * @return
	 */
	public static String getNUM(String message) {
		// 6位长度
		String regEx = "\\d{6}";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(message);
		// Takes the first run of six digits, so "1234567" yields "123456"; returns null when no
		// such run exists.
		if (m.find()) {
			return m.group();
		} else {
			return null;
		}

	}

	/**
	 * 注册ContentObserver回调处理验证码功能
	 * 
	 * @return
	 */
	public static ContentObserver getContentObserver(final SMSValidCodeCallBack callback) {
		// new Handler() binds to the calling thread's looper, so onChange runs there; call this
		// from a thread that has a looper, such as the main thread.
		ContentObserver contentObserver = new ContentObserver(new Handler()) {
			@Override
			public boolean deliverSelfNotifications() {
				return super.deliverSelfNotifications();
			}

			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				processSMSMessage(callback);
			}

		};
		return contentObserver;
	}

	// 只检查最新的一条短信
	private static void processSMSMessage(final SMSValidCodeCallBack callback) {
		Uri CONTENT_URI = Uri.parse("content://sms");
		Context context = MyApplication.getApplication();
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, "date desc");
		if (cursor != null) {
			Log.i("SMSValidCodeUtil", "the number of send is" + cursor.getCount());
			boolean continueSearch = true;
			// continueSearch is cleared on the first pass, so only the newest row is examined,
			// whether or not it matches.
			while (cursor.moveToNext() && continueSearch) {
				continueSearch = false;
				String messageBody = cursor.getString(cursor.getColumnIndex("body"));
				if (isQcxyRegSms(messageBody)) {
					callback.callback(messageBody);
				}
			}
			cursor.close();
		}
	}

	public interface SMSValidCodeCallBack {
		void callback(final String messageBody);
	}
}

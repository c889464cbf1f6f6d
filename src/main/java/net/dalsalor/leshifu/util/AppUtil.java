package net.dalsalor.leshifu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.UUID;

import net.dalsalor.leshifu.app.MyApplication;

/**
 * App and device facts, read through the application context.
 */
public class AppUtil {
	private static final String PREF_DEVICE_ID = "DEVICE_ID";

	public static String getVersionName() {
		Context context = MyApplication.getApplication();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static TelephonyManager getTelephony() {
		return (TelephonyManager) MyApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The IMEI, or when unreadable (no permission, no phone) the stable device id. */
	@SuppressWarnings("deprecation")
	public static String getIMEI() {
		String imei = null;
		try {
			imei = getTelephony().getDeviceId();
		} catch (Exception e) {
		}
		return StringUtil.isBlank(imei) ? getDeviceId() : imei;
	}

	/** The IMSI, or the stable device id: it keys the stored phone number, so it must not change between runs. */
	public static String getIMSI() {
		String imsi = null;
		try {
			imsi = getTelephony().getSubscriberId();
		} catch (Exception e) {
		}
		return StringUtil.isBlank(imsi) ? getDeviceId() : imsi;
	}

	/** ANDROID_ID, else an id made once and kept in the preferences. */
	private static String getDeviceId() {
		String id = Settings.Secure.getString(MyApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (StringUtil.isBlank(id)) {
			id = PreferenceUtil.getStringValue(PREF_DEVICE_ID, null);
			if (StringUtil.isBlank(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				PreferenceUtil.setStringValue(PREF_DEVICE_ID, id);
			}
		}
		return id;
	}

	/** Phone facts: imei, imsi, model, brand, operator and Android release. */
	public static String collectPhoneInfo() {
		String operator = "";
		try {
			operator = getTelephony().getNetworkOperatorName();
		} catch (Exception e) {
		}
		return "imei=" + getIMEI() + ";imsi=" + getIMSI() + ";mtype=" + Build.MODEL + ";mtyb=" + Build.BRAND
				+ ";operator=" + operator + ";release=" + Build.VERSION.RELEASE;
	}

	/** True when this app's process is in the foreground. */
	public static boolean isAppRunningAtTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo proc : procs) {
				if (context.getPackageName().equals(proc.processName)) {
					return proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}

/*
 * Holds process-wide cached values in one static map keyed by the string constants below, plus two
 * static clock fields. Most getters read the map first and, on a miss, fetch the value from
 * AppUtil, preferences or KeyUtils, store it and return it, so later calls skip that work. The map
 * is created only by the constructor, so an instance must exist before any static accessor runs,
 * and each new instance replaces the map and drops every entry. The auth token and the clock
 * offset have no fallback and come only from their setters.
 */
package net.dalsalor.leshifu.data;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.crypt.UesUtils;
import net.dalsalor.leshifu.util.AppUtil;
import net.dalsalor.leshifu.util.KeyUtils;
import net.dalsalor.leshifu.util.MyValidator;
import net.dalsalor.leshifu.util.PreferenceUtil;

/**
 * 数据存储
 * 
 * 
 */
public class DataCache {

	// 一些key名称
	public static final String DATACACHE_VERSION = "DATACACHE_VERSION";
	public static final String DATACACHE_KEY_SERVER_TOKEN = "DATACACHE_KEY_SERVER_TOKEN";
	public static final String DATACACHE_KEY_PUBLICKEY = "DATACACHE_KEY_PUBLICKEY";
	public static final String DATACACHE_KEY_APP = "DATACACHE_KEY_APP";
	private static final String DATACACHE_DIFF_TIME = "DATACACHE_DIFF_TIME";
	private static final String DATACACHE_CERT = "DATACACHE_CERT";
	private static final String DATACACHE_USER_AGENT = "DATACACHE_USER_AGENT";
	private static final String DATACACHE_TOKEN = "DATACACHE_TOKEN";
	private static final String DATACACHE_PHONENUM = "DATACACHE_PHONENUM";
	private static final String DATACACHE_IMEI = "DATACACHE_IMEI";
	private static final String DATACACHE_KEYCAHCE = "DATACACHE_KEYCAHCE";
	private static final String DATACACHE_VERSION_NAME = "DATACACHE_VERSION_NAME";
	
	/**
	 * Shared by every instance and every static method; assigned in the constructor, not at
	 * declaration.
	 */
	private static Map<String, Object> contextInfo;
	/**
	 * Both clock fields start at class-load time; timeMillis keeps returning the stored SNDA_TIME,
	 * without advancing, until setSndaTime replaces it.
	 */
	public static long SNDA_TIME = System.currentTimeMillis();// 服务器时间
	public static long LOCAL_TIME = System.currentTimeMillis();

	public DataCache() {
		contextInfo = new HashMap<String, Object>();
	}

	/**
	 * 代替System.currentTimeMillis()
	 * 
	 * @return
	 */
	public final static long timeMillis() {
		return SNDA_TIME;
	}

	/**
	 * Returns the value just stored; timeMillis reflects it from now on.
	 */
	public static long setSndaTime(long sndatime) {
		SNDA_TIME = sndatime;
		return SNDA_TIME;
	}

	/**
	 * 记录本地时间
	 * 
	 * @param sndatime
	 */
	public static void setLocalTime(long sndatime) {
		LOCAL_TIME = sndatime;
	}

	/**
	 * 返回存储在应用程序上下文环境使用预定义键的对象
	 * 
	 * @param key
	 * @return
	 */
	public static Object get(String key) {
		Object obj = null;
		// A null key returns null without touching the map.
		if (key != null) {
			obj = contextInfo.get(key);
		} else {
			new IllegalArgumentException(
					"null pointer value for key via get(String key)");
		}
		return obj;
	}

	/**
	 * 添加应用程序内容对键和值的使用情况
	 * 
	 * @param key
	 * @param value
	 */
	public static void put(String key, Object value) {
		// A null key or value is ignored and nothing is stored, so get keeps returning the earlier
		// entry or null.
		if (key != null && value != null) {
			contextInfo.put(key, value);
		} else {
			new IllegalArgumentException(
					"null pointer value for key or value via put(String key, Object value)");
		}
	}

	/**
	 * 移除应用程序内容对键的使用情况
	 * 
	 * @param key
	 * @return 返回键值
	 */
	public static Object remove(String key) {
		return contextInfo.remove(key);
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		contextInfo.clear();
	}

	/**
	 * 应用版本名
	 * 
	 * @return
	 */
	public String getVersionName() {
		String version = (String) contextInfo.get(DATACACHE_VERSION_NAME);
		if (version == null) {
			// Only the first call reaches AppUtil; later calls read the map until clear or a new
			// instance empties it.
			version = AppUtil.getVersionName();
			contextInfo.put(DATACACHE_VERSION_NAME, version);
		}
		return version;
	}

	/**
	 * 返回user Agent Data,手机型号
	 * 
	 * @return
	 */
	public static String getUserAgentData() {
		String userAgent = (String) get(DATACACHE_USER_AGENT);
		if (userAgent == null) {
			userAgent = AppUtil.collectPhoneInfo();
			put(DATACACHE_USER_AGENT, userAgent);
		}
		return userAgent;
	}

	/**
	 * 获取IMEI
	 * 
	 * @return
	 */
	public static String getIMEI() {
		String imei = (String) get(DATACACHE_IMEI);
		if (imei == null) {
			imei = AppUtil.getIMEI();
			put(DATACACHE_IMEI, imei);
		}
		return imei;
	}

	/**
	 * 获取手机号
	 * 
	 * @return
	 */
	public String getPhoneNum() {
		String phoneNum = (String) get(DATACACHE_PHONENUM);
		if (phoneNum == null) {
			// The stored number is encrypted; it is decrypted with the device IMSI formatted to
			// the 24-character 3DES key length by KeyCahce.formatEncryptKey.
			phoneNum = PreferenceUtil.getStringValue("MOBILE", null);
			String key = AppUtil.getIMSI();
			key = KeyCahce.formatEncryptKey(key);
			phoneNum = UesUtils.decryptDESede(phoneNum, key);// 解密
			// Only a non-blank result is cached, so an empty decryption is retried on the next
			// call.
			if (MyValidator.isNotBlank(phoneNum)) {
				put(DATACACHE_PHONENUM, phoneNum);
			}
		}
		return phoneNum;
	}

	/**
	 * 报文时间
	 * 
	 * @return
	 */
	public long getRealTime() {
		Long diff = (Long) get(DATACACHE_DIFF_TIME);
		long currentTime = System.currentTimeMillis();
		// With no offset stored the result equals the local clock; with an offset of 5000 ms it is
		// the local clock plus 5000.
		if (diff == null) {
			diff = 0l;
		}
		return currentTime + diff;
	}

	/**
	 * 设置时间差
	 * 
	 * @param direfTime
	 */
	public void setDiffTime(long direfTime) {
		put(DATACACHE_DIFF_TIME, direfTime);
	}

	/**
	 * 返回锁定RSA证书密钥
	 * 
	 * @return
	 */
	public X509Certificate getRsaKey() {
		X509Certificate sKey = (X509Certificate) get(DATACACHE_CERT);
		if (sKey == null) {
			String strCert = KeyUtils.getCert(MyApplication.getApplication());
			sKey = UesUtils.getX509CertFromBase64Cert(strCert);
			// A certificate that fails to parse is not cached, so the next call reads and parses
			// it again.
			if (sKey != null) {
				put(DATACACHE_CERT, sKey);
			}
		}
		return sKey;
	}

	/**
	 * 获取Auth字符串
	 * 
	 * @return
	 */
	public static String getAuth() {
		String auth = (String) get(DATACACHE_TOKEN);
		return auth;
	}

	/**
	 * 设置Auth字符
	 * 
	 * @param auth
	 */
	public void setAuth(String auth) {
		put(DATACACHE_TOKEN, auth);
	}

	/**
	 * 清除token
	 */
	public void removeAuth() {
		remove(DATACACHE_TOKEN);
	}

	/**
	 * 设置密钥相关信息
	 * 
	 * @param keyCache
	 */
	public void setKeyCache(KeyCahce keyCache) {
		put(DATACACHE_KEYCAHCE, keyCache);
	}

	/**
	 * 加密相关密钥信息
	 * 
	 * @return
	 */
	public KeyCahce getKeyCache() {
		KeyCahce keyCahce = (KeyCahce) get(DATACACHE_KEYCAHCE);
		// Creates and stores an empty KeyCahce on first use, so its key getters fall back to the
		// IMSI.
		if (keyCahce == null) {
			keyCahce = new KeyCahce();
			put(DATACACHE_KEYCAHCE, keyCahce);
		}
		return keyCahce;
	}
}

/*
 * Static helpers that convert loosely typed values with fallbacks, join iterables, encode bytes as
 * hex, copy character streams, map error codes to messages, manage directories on external
 * storage, rewrite strings and format Baidu map distances. saveMobile and isFirstRunning share the
 * "MOBILE" preference. Saving a phone number stores it encrypted there, and a first run is
 * reported until that key exists. The encryption key comes from the IMSI, brought to 24 characters
 * by formatEncryptKey.
 */
package net.dalsalor.leshifu.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.vellaza.activity.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.regex.Pattern;

import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.crypt.RandomStringUtils;
import net.dalsalor.leshifu.crypt.UesUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CommonUtils {
	
	static final String tag = "AkCommonUtils";

	public static String toString(Object obj, String def) {
		return obj != null ? obj.toString() : def;
	}
	
	/**
	 * The Boolean is turned into text first, and null keeps def. When def is true, only a false
	 * value yields false; when def is false, only true yields true. So a non-null Boolean is
	 * returned as it is.
	 */
	public static boolean toBoolean(Boolean obj, boolean def) {
		String value = CommonUtils.toString(obj, null);
		if(value!=null){
			if(def){
				def = value.equalsIgnoreCase("false")?false:true;
			}else{
				def = value.equalsIgnoreCase("true");
			}
		}
		return def;
	}

	/**
	 * Any text that Long.parseLong rejects, such as "12.5" or "", returns def instead of throwing.
	 */
	public static long toLong(String value, long def) {
		if(value!=null){
			try {
				def = Long.parseLong(value);
			} catch (NumberFormatException e) { }
		}
		return def;
	}
	
	/**
	 * Parses the value's toString, so Integer 7 or "7" gives 7, while "7.0" or an out-of-range
	 * number falls back to def.
	 */
	public static int toInteger(Object value, int def) {
		if(value!=null){
			try {
				def = Integer.parseInt(value.toString());
			} catch (NumberFormatException e) { }
		}
		return def;
	}
	
	public static float toFloat(Object value, float def) {
		if(value!=null){
			try {
				def = Float.parseFloat(value.toString());
			} catch (NumberFormatException e) { }
		}
		return def;
	}
	
	
	
	/**
	 * Takes an int default that widens to double; null text or text that fails to parse returns
	 * it, so ("x", 3) gives 3.0.
	 */
	public static double toDouble(String value, int def) {
		double d;
		try {
			d = (value!=null)? Double.parseDouble(value.toString()) : def;
		} catch (NumberFormatException e) {
			d = def;
		}
		return d;
	}

	public static String join(Iterable<?> iterable) {
		return join(iterable, ", ");
	}

	/**
	 * Appends the connector after every element, then cuts the final one off: [a, b] with ", "
	 * builds "a, b, " and returns "a, b". A null iterable gives null, and an empty one gives the
	 * empty string.
	 */
	public static String join(Iterable<?> iterable, String connector) {
		String result = null;
		if (iterable != null) {
			StringBuilder stringBuilder = new StringBuilder();
			join(stringBuilder, iterable, connector);
			if (stringBuilder.length() > 0) {
				result = stringBuilder.substring(0, stringBuilder.length()
						- connector.length());
			} else {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Leaves a trailing connector, which the two-argument join relies on removing.
	 */
	public static void join(StringBuilder stringBuilder, Iterable<?> iterable,
			String connector) {
		for (Object obj : iterable) {
			stringBuilder.append(obj).append(connector);
		}
	}

	/**
	 * Moves text in 8192-character chunks until read returns a non-positive count, flushes dest
	 * once at the end and returns the number of characters copied. Neither stream is closed here,
	 * and an IOException is rethrown unchecked.
	 */
	public static long copy(Writer dest, Reader source) {
		long length = 0;
		try {
			char[] buf = new char[8192];
			while (true) {
				int len = source.read(buf, 0, buf.length);
				if (len > 0) {
					dest.write(buf, 0, len);
					length += len;
				} else {
					dest.flush();
					break;
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return length;
	}

	/**
	 * Load text file in InputStream to String
	 */
	public static String loadTextFromStream(InputStream is, String charset) {
		// A null stream or any failure, including an unknown charset name, yields whatever text
		// was copied so far, possibly empty. The stream is left open for the caller to close.
		StringWriter writer = new StringWriter();
		try {
			if (is != null) {
				InputStreamReader reader = new InputStreamReader(is, charset);
				copy(writer, reader);
			}
		} catch (Exception e) {
		}
		return writer.toString();
	}

    /**
     * Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and prints "ff".
     * Single-digit values get a leading zero, so 5 prints "05". Null or empty input returns null
     * rather than an empty string.
     */
    public static String bytesToHexString(byte[] src) {
    	StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Uses the same encoding over src[offset] through src[offset+length-1]. The range is not
     * checked against the array, so an overrun throws ArrayIndexOutOfBoundsException. Only a null
     * or empty array returns null; a zero length returns the empty string.
     */
    public static String bytesToHexString(byte[] src, int offset, int length) {
    	StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = offset; i < (offset + length); i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Single-byte form of the same two-digit lowercase encoding, so 10 gives "0a".
     */
    public static String byteToHexString(byte src) {
    	StringBuilder stringBuilder = new StringBuilder("");
        int v = src & 0xFF;
        String hv = Integer.toHexString(v);
        if (hv.length() < 2) {
            stringBuilder.append(0);
        }
        stringBuilder.append(hv);
        return stringBuilder.toString();
    }
    
	/**
	 * Negative codes are spelled with an underscore, so -3 becomes "_3" while 3 stays "3", and
	 * that text is passed to the String overload. The fallback runs only if that call throws: it
	 * reads the err_unknown string resource through reflection and appends the code.
	 */
	public static String getErrorMessage(int code) {
		String scode = "";
		if (code < 0) {
			scode = "_" + -code;
		} else {
			scode = String.valueOf(code);
		}

		String msg;
		try {
			msg = getErrorMessage(scode);
		} catch (Exception e) {
			int resid = getIdentifier(R.string.class,"err_unknown");
			msg = MyApplication.instance.getResources().getString(resid);
			msg = msg + "(错误码:" + scode + ")";
		}
		return msg;
	}
	
	public static String getErrorMessage(String code){
		return "unknow error";
	}
	
	/**
	 * Reads a static int field by name through reflection, as with R.string.err_unknown. A missing
	 * or inaccessible field gives -1.
	 */
	public static int getIdentifier(Class<?> clazz, String resid) {
		try {
			return clazz.getField(resid).getInt(null);
		} catch (SecurityException | NoSuchFieldException
				| IllegalArgumentException | IllegalAccessException e1) {
			return -1;
		}
	}
	
	
	
	/**
	 * Reports a first run until saveMobile has stored the "MOBILE" preference.
	 */
	public static boolean isFirstRunning() {
        return !PreferenceUtil.isPreferenceExist("MOBILE");
    }
	
	
	/**
	 * dirName is used as given, with parent directories created too. Nothing happens unless
	 * external storage is mounted.
	 */
	public static void MakeDir(String dirName){
		if (Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED)) {
			File destDir = new File(dirName);
	        if (!destDir.exists()) {
	            destDir.mkdirs();
	        }	
		}
	}
	
	/**
	 * Unlike MakeDir, dirName is resolved under the external storage root. Only direct children
	 * are deleted, so the final delete removes the directory only if that left it empty.
	 */
	public static void RemoveDir(String dirName){
		if (Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED)) {
				File destDir = new File(
					Environment.getExternalStorageDirectory(),
					dirName);
				if ( null != destDir && destDir.isDirectory() ){
					File[] files = destDir.listFiles();
					for( int i = 0; i < files.length; ++i ){
						files[i].delete();
					}
					destDir.delete();
				}
		}
	}
	
	
	
	/**
	 * Maps full-width 【 】 ！ ： to their ASCII forms, strips 『 and 』, and trims, so "【A】：" becomes
	 * "[A]:". A null string throws NullPointerException.
	 */
	public static String stringFilter(String str){//过滤非法字符
		String s = str.replaceAll("【", "[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":");
		String regEx="[『』]"; 
		Pattern p = Pattern.compile(regEx); 
		return p.matcher(s).replaceAll("").trim();
	} 
	
	/**
	 * Turns a space into the ideographic space U+3000. Every other character below 127 is shifted
	 * by 65248 into the full-width block, so 'A' (65) becomes 'Ａ' (65313). Characters at 127 and
	 * above are kept as they are.
	 */
	public static String StringFull(String input){ 
		  char[] c = input.toCharArray();  
		  for (int i = 0; i < c.length; i++) {  
		            if (c[i]==' ') {  
		                c[i] = '\u3000';  
		            } else if (c[i]<127) {  
		                c[i] = (char)(c[i] + 65248);  
		  
		            }
		 } return new String(c);
	}
	
	public static String longToIP(long longIp){ 
		StringBuffer sb = new StringBuffer(""); 
		//直接右移24位
		sb.append(String.valueOf((longIp>>>24))); 
		sb.append("."); 
		//将高8位置0，然后右移16位 
		sb.append(String.valueOf((longIp&0x00ffffff)>>>16)); 
		sb.append("."); 
		//将高16位置0，然后右移8位 
		sb.append(String.valueOf((longIp&0x0000ffff)>>>8)); 
		sb.append("."); 
		//将高24位置0 
		sb.append(String.valueOf((longIp&0x000000ff))); 
		return sb.toString(); 
	}
	 
	/**
	 * Encrypts the number with a key built from the device IMSI and stores it under "MOBILE",
	 * after which isFirstRunning returns false.
	 */
	public static void saveMobile(String phonenum) {
		String key = AppUtil.getIMSI();
		key = formatEncryptKey(key);
		String desPhoneNum = UesUtils.encryptDESede(phonenum, key);
		PreferenceUtil.setStringValue("MOBILE", desPhoneNum);
	}
	
	/**
	 * Brings the key to 24 characters. A blank key is replaced by a random 24-character string, a
	 * shorter one is widened by StringUtil.alignLeft with "0", and a longer one keeps its first 24
	 * characters.
	 */
	public static String formatEncryptKey(String key) {
		if (StringUtil.isBlank(key)) {
			key = RandomStringUtils.getRandomString(24);
		}
		if (key.length() < 24) {
			key = StringUtil.alignLeft(key, 24, "0");
		} else {
			key = key.substring(0, 24);
		}
		return key;
	}
	
	/**
	 * Builds an object with "status", "msg" and "code" keys; with org.json, a null hintStr leaves
	 * "msg" out. A JSONException is logged and turns into null.
	 */
	public static String makeJsonString(int status, int resultCode, String hintStr) {
		try {
			JSONObject json = new JSONObject();
			json.put("status", status);
			json.put("msg", hintStr);
			json.put("code", resultCode);
			return json.toString();
		} catch (JSONException e) {
			Trace.w("makeJsonString",
					String.valueOf(status) + ":" + resultCode + ":" + hintStr);
			return null;
		}
	}

	/**
	 * Returns 0 when either point is null; otherwise returns the value from Baidu DistanceUtil.
	 */
	@SuppressWarnings("unused")
	public static double getLinearDistance(LatLng frompoint, LatLng slocation) {
		double distance = 0;
		if(frompoint!=null && slocation!=null)
			distance = DistanceUtil.getDistance(frompoint,
					slocation);
		return distance;
	}

	/**
	 * The distance is divided by 1000 and printed with one decimal plus 公里, so 1500 gives "1.5公里".
	 * A null point gives the empty string, and the decimal mark follows the default locale.
	 */
	public static String getLinearDistanceStr(LatLng frompoint, LatLng slocation) {
		String driverDisatanceStr = "";
		double driverDisatance = 0;
		if(frompoint!=null && slocation!=null){
			driverDisatance = DistanceUtil.getDistance(frompoint,
					slocation);
			driverDisatanceStr = String.format(
					"%.1f", driverDisatance / 1000) + "公里";
		}
		return driverDisatanceStr;
	}
	
	/**
	 * Works the same as getLinearDistanceStr but ends with a "km" suffix.
	 */
	public static String getLinearDistanceKmStr(LatLng frompoint, LatLng slocation) {
		String driverDisatanceStr = "";
		double driverDisatance = 0;
		if(frompoint!=null && slocation!=null){
			driverDisatance = DistanceUtil.getDistance(frompoint,
					slocation);
			driverDisatanceStr = String.format(
					"%.1f", driverDisatance / 1000) + "km";
		}
		return driverDisatanceStr;
	}
	
}

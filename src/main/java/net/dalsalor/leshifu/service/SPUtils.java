/*
 * Reads and writes app state in the default shared preferences: last map location, the logged-in
 * driver's profile, app version, phone identity fields, push binding ids and a few boolean flags.
 * Setters skip null arguments, so a null leaves the earlier stored value in place, and each setter
 * commits its edits in one synchronous batch. Getters return "", 0 or false for keys never
 * written. setSP must run before any other method, since all of them use the static sp.
 */
package net.dalsalor.leshifu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.baidu.location.BDLocation;

import net.dalsalor.leshifu.entity.DriverUserModel;

public class SPUtils {
	/**
	 * Null until setSP assigns it; any other call before that throws NullPointerException.
	 */
	private static SharedPreferences sp;
	
	public static final String APPNAME = "appName";
	public static final String VERSIONNAME = "versionName";
	public static final String VERSIONCODE = "versionCode";
	
	public static final String IMEI = "imei";
	public static final String IMSI = "imsi";
	public static final String MTYPE = "mtype";
	public static final String MTYB = "mtyb";
	public static final String PROVIDERSNAME = "ProvidersName";
	public static final String RELEASE = "release";
	public static final String NUMER = "numer";
	
	public static final String B_APPID = "appid";
	public static final String B_CHANNELID = "b_channelId";
	public static final String B_USERID = "b_userId";
	
	public static final String IS_PHONE = "is_phone";
	public static final String IS_WORKBENCH = "is_workbench";
	public static final String B_BIND_FLAG = "b_bind_flag";
	
	
	
	
	public static final String TASK = "TASK";
	
	
	public static final String USERID = "userid";
	public static final String NAME = "username";
	public static final String PHONE = "PHONE";
	public static final String AGE = "AGE";
	public static final String PASSWORD = "password";
	public static final String NATIONAL = "NATIONAL";
	public static final String STAR = "STAR";
	public static final String GENDER = "GENDER";
	/**
	 * Distinct from NAME: getUser fills name from key "username" and username from key
	 * "USERNAME1".
	 */
	public static final String USERNAME = "USERNAME1";
	
	/**
	 * Coordinates are stored as float, so precision drops: near latitude 40 a float steps by about
	 * 0.000004 degrees, so the value read back can differ by that much.
	 */
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	
	private static final String TADDRST = "tAddrSt";
	
	public static final String ISRCFD = "ISRCFD";
	public static final String SLOGAN = "slogan";//宣传语

	 
	public static void setMapL(BDLocation m){
		Editor e = sp.edit();
		// A coordinate of exactly 0.0 is treated as unknown and not written, leaving the earlier
		// stored value.
		if(m.getLatitude() != 0.0){
			e.putFloat(LATITUDE, (float) m.getLatitude());
		}
		if(m.getLongitude() != 0.0){
			e.putFloat(LONGITUDE, (float) m.getLongitude());
		}
		
		if(m.getAddrStr() != null){
			e.putString(TADDRST, m.getAddrStr());
		}
		e.commit();
	}
	
	public static BDLocation getMapL(){
		BDLocation map = new BDLocation();
		// With nothing stored, the result has latitude 0, longitude 0 and an empty address.
		map.setLatitude((double)sp.getFloat(LATITUDE, 0));
		map.setLongitude((double)sp.getFloat(LONGITUDE, 0));
		map.setAddrStr(sp.getString(TADDRST, ""));
		return map;
	}
	
	
	/**
	 * A null user writes nothing; null fields keep their stored values, while task is written
	 * every time.
	 */
	public static void setuser(DriverUserModel user){
		if(user != null){
			Editor e = sp.edit();
			if(user.getName() != null){
				e.putString(NAME, user.getName());
			}
			if(user.getPaw() != null){
				e.putString(PASSWORD, user.getPaw());
			}
			if(user.getUserid() != null){
				e.putString(USERID, user.getUserid());
			}
			if(user.getUsername() != null){
				e.putString(USERNAME, user.getUsername());
			}
			if(user.getAge() != null){
				e.putInt(AGE, user.getAge());
			}
			if(user.getNational() != null){
				e.putString(NATIONAL, user.getNational());
			}
			if(user.getStar() != null){
				e.putInt(STAR, user.getStar());
			}
			if(user.getGender() != null){
				e.putString(GENDER, user.getGender());
			}
			if(user.getPhone() != null){
				e.putString(PHONE, user.getPhone());
			}
			if(user.getSlogan() != null){
				e.putString(SLOGAN, user.getSlogan());
			}
			e.putInt(TASK, user.getTask());
			
			e.commit();
		}
	}

	/**
	 * Stores a single flag immediately; read back by getISRCFD with default false.
	 */
	public static void setISRCFD(boolean b){
		Editor e = sp.edit();
		e.putBoolean(ISRCFD, b);
		e.commit();
	}
	
	/**
	 * Rebuilds a model from the stored keys on each call; the password comes from the private
	 * getPassword, so it is readable only through this method.
	 */
	public static DriverUserModel getUser(){
		DriverUserModel user = new DriverUserModel();
		user.setName(getUSERNAME());
		user.setPaw(getPassword());
		user.setUserid(getUserid());
		// Missing keys yield "" for strings and 0 for age and star, never null.
		user.setUsername(getString(USERNAME, ""));
		user.setAge(getInt(AGE, 0));
		user.setNational(getString(NATIONAL, ""));
		user.setStar(getInt(STAR, 0));
		user.setGender(getString(GENDER, ""));
		user.setPhone(getString(PHONE, ""));
		Integer task = getInt(TASK,0);
		user.setSlogan(getString(SLOGAN, ""));
		user.setTask(task != null ? task : 0);
		return user;
	}
	
	/**
	 * Boxes the stored int; the result is never null because sp.getInt returns a primitive.
	 */
	private static Integer getInt(String key, int defValue){
		return sp.getInt(key, defValue);
	}
	
	private static String getString(String key, String defValue){
		return sp.getString(key, defValue);
	}
	
	
	public static void setCode (Context context,String versionName,Integer versionCode,String appName){
		Editor e = sp.edit();
		if(versionName != null){
			e.putString(VERSIONNAME, versionName);
		}
		if(versionCode != null){
			e.putInt(VERSIONCODE, versionCode);
		}
		if(appName != null){
			e.putString(APPNAME, appName);
		}
		e.commit();
	}
	
	
	public static void set_phone(Context context,String imei,String imsi,String mtype,String mtyb,String providersName,String numer,String release){
		Editor e = sp.edit();
		if(imei != null){
			e.putString(IMEI, imei);
		}
		if(imsi != null){
			e.putString(IMSI, imsi);
		}
		if(mtype != null){
			e.putString(MTYPE, mtype);
		}
		if(mtyb != null){
			e.putString(MTYB, mtyb);
		}
		if(providersName != null){
			e.putString(PROVIDERSNAME, providersName);
		}
		if(numer != null){
			e.putString(NUMER, numer);
		}
		if(release != null){
			e.putString(RELEASE, release);
		}
		// IS_PHONE becomes true on every call, even if all identity arguments were null.
		e.putBoolean(IS_PHONE, true);
		e.commit();
	}
	
	public static void setB_userid (String appid,String channelId,String userid){
		Editor e = sp.edit();
		if(appid != null){
			e.putString(B_APPID, appid);
		}
		if(channelId != null){
			e.putString(B_CHANNELID, channelId);
		}
		if(userid != null){
			e.putString(B_USERID, userid);
			// The bind flag is set only with a non-null userid, and no method here clears it once
			// true.
			e.putBoolean(B_BIND_FLAG, true);
	
		}
		e.commit();
	}
	
	public static void setIS_WORKBENCH(boolean isworkbench){
		Editor e = sp.edit();
		e.putBoolean(IS_WORKBENCH, isworkbench);
		e.commit();
	}
	

	/**
	 * Must precede every other method; calling it again rebinds sp to the given context's default
	 * preferences.
	 */
	public static void setSP(Context context){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static boolean getbBindFlag(){
		return sp.getBoolean(B_BIND_FLAG, false);
	}
	
	public static boolean getIS_WORKBENCH(){
		return sp.getBoolean(IS_WORKBENCH, false);
	}
	
	
	public static boolean is_phone(){
		return sp.getBoolean(IS_PHONE, false);
	}
	public static boolean getISRCFD(){
		return sp.getBoolean(ISRCFD, false);
	}

	public static String getUserid(){
		return sp.getString(USERID, "");
	}
	
	public static String getUSERNAME(){
		return sp.getString(NAME, "");
	}
	
	private static String getPassword(){
		return sp.getString(PASSWORD, "");
	}
	
	public static String getbAppid(){
		return sp.getString(B_APPID, "");
		
	}
	public static String getbChannelid(){
		return sp.getString(B_CHANNELID, "");
		
	}
	public static String getbUserid(){
		return sp.getString(B_USERID, "");
	}

	public static String getImei(){
		return sp.getString(IMEI, "");
	}
	
	public static String getImsi(){
		return sp.getString(IMSI, "");
	}
	
	public static String getMtype(){
		return sp.getString(MTYPE, "");
	}
	
	public static String getMtyb(){
		return sp.getString(MTYB, "");
	}
	
	public static String getProvidersname(){
		return sp.getString(PROVIDERSNAME, "");
	}
	
	public static String getNumer(){
		return sp.getString(NUMER, "");
	}
	
	public static String getRelease(){
		return sp.getString(RELEASE, "");
	}
	
	/**
	 * Returns "" when the flag was never written, otherwise "true" or "false", so callers can tell
	 * unset from false.
	 */
	public static String getIsPhone(){
		return sp.contains(IS_PHONE) ? String.valueOf(sp.getBoolean(IS_PHONE, false)) : "";
	}
	
	public static String getVersionname(){
		return sp.getString(VERSIONNAME, "");
	}
	
	/**
	 * Returns 0 when no version code was stored.
	 */
	public static int getVersioncode(){
		return sp.getInt(VERSIONCODE, 0);
	}
	
	public static String getAppname(){
		return sp.getString(APPNAME, "");
	}
}

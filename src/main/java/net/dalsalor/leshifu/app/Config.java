/*
 * Loads config.properties from the app assets into a lazily built singleton that exposes the host
 * URL, service host, service port and a debug flag. init discards any old instance and builds a
 * new one, and getInstance calls init again while no instance exists or its host URL is empty.
 * Building the object also switches the Trace and Volley debug logs on or off to match the DEBUG
 * property.
 */
package net.dalsalor.leshifu.app;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.util.Trace;

public class Config {

	private static Config instence;

	private String hostUrl;
	private String serviceHostUrl;
	private String servicePort;

	private boolean isDebug;

	private Config(InputStream configIS) {
		Properties configP = new Properties();
		try {
			configP.load(configIS);
		} catch (IOException e) {
			throw new RuntimeException("加载配置文件失败");
		}
		// A missing DEBUG key gives Boolean.valueOf(null), which is false, and missing URL keys
		// leave their fields null.
		isDebug = Boolean.valueOf(configP.getProperty("DEBUG"));
		hostUrl = configP.getProperty("URL_HOST");
		serviceHostUrl = configP.getProperty("URL_SERVICE_HOST");
		servicePort = configP.getProperty("URL_SERVICE_PORT");
		
		Trace.DebugOn = isDebug;
		VolleyLog.DEBUG = isDebug;
	}

	public synchronized static void init(Context context) {
		// Cleared first, so if the asset cannot be opened the instance stays null and getInstance
		// returns null.
		instence = null;
		InputStream configIS = null;
		try {
			configIS = (context == null ? MyApplication
					.getApplication()
					: context).getAssets().open("config.properties");
			instence = new Config(configIS);
		} catch (IOException e) {
			Log.w("Config", e);
		} finally {
			try {
				configIS.close();
			} catch (Exception e) {
			}
		}

	}

	public synchronized static Config getInstance(Context context) {
		if (instence == null || (instence != null && StringUtil.isEmpty(instence.getHostUrl())) ) {
			init(context.getApplicationContext());
		}
		return instence;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public String getServiceHostUrl() {
		return serviceHostUrl;
	}

	public String getServicePort() {
		return servicePort;
	}

}

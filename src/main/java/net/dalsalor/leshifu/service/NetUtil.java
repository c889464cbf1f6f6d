/*
 * Keeps a process-wide flag for network availability, refreshed whenever this receiver gets a
 * broadcast or setIsnet is called; SocketService reads it before connecting and on each heartbeat.
 */
package net.dalsalor.leshifu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络连接设备
 */
public class NetUtil extends BroadcastReceiver {

	/**
	 * Starts true, so callers treat the network as up until the first check runs.
	 */
	private static boolean isnet = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		setIsnet(context);
	}

	public static boolean isnet() {
		return isnet;
	}

	public static void setIsnet(Context context) {

		checkNet(context);
	}

	/**
	 * True only when an active network exists, reports connected and is in state CONNECTED; any
	 * exception also yields false.
	 */
	private static boolean checkNet(Context context) {
		try {
			@SuppressWarnings("static-access")
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				@SuppressWarnings("deprecation")
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected()) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							isnet = true;
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Check network error !");
			isnet = false;
			return false;
		}
		isnet = false;
		return false;

	}

}

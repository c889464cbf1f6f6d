package net.dalsalor.leshifu.util;

import android.content.Context;

import net.dalsalor.leshifu.service.NetUtil;

public class NetWorkUtil {

	/** True when the active network is connected; the check is NetUtil's, which also refreshes NetUtil.isnet(). */
	public static boolean isNetworkAvailable(Context context) {
		NetUtil.setIsnet(context);
		return NetUtil.isnet();
	}
}

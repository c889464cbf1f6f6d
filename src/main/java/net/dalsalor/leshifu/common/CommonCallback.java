package net.dalsalor.leshifu.common;

public interface CommonCallback {

	/**
	 * 返回结果
	 * @param resultCode
	 * @param message
	 */
	void callback(int resultCode, String message);
}

/*
 * Supplies the command codes carried in the socket JSON "command" field: location, login, logout
 * and rob order.
 */
package net.dalsalor.leshifu.service;

public class SocketConfig {
	/**
	 * 位置
	 */
	public static String getLocation(){
		return "1000";
	}
	/**
	 * 登录
	 */
	public static String getLogin(){
		return "1001";
	}
	
	/**
	 * 退出登录
	 */
	public static String getExitLogin(){
		return "1002";
	}
	
	/**
	 * 抢单
	 */
	public static String getRobOrder(){
		return "0001";
	}
	
}

/*
 * Holds the shared string keys and paths used elsewhere: three server path strings for login,
 * validation and key retrieval, intent extra names, request header names, and a retry count. Only
 * the path strings lack final, so they can be reassigned at runtime; everything else is a
 * compile-time constant.
 */
package net.dalsalor.leshifu.protocol;

/**
 * Members are read statically; nothing here holds per-instance state.
 */
public class Constants {
	
	// 用户信息相关
		/**
		 * 用户登陆
		 */
		public static String YXCZ_URL_LOGIN = "/nlau/woa/login"; 
		/**
		 * 注册验证
		 */
		public static String YXCZ_URL_VERIFY = "/nlau/woa/validate";
		/**
		 * 请求证书
		 */
		public static String YXCZ_URL_GETCERT = "/nlau/woa/getkey";
		
		// 通用
		/**
		 * 通用参数
		 */
		public static final String COMMON_PARAM = "_PARAMS";
		/**
		 * 包含通用参数的Intent
		 */
		public static final String YXCZ_INTENT_COMMON_PARAMS = "INTENT_COMMON_PARAMS";
		/**
		 * 从哪里跳转过来
		 */
		public static final String YXCZ_INTENT_REFERER = "INTENT_REFERER";
		// 请求header
		/**
		 * 设备ID
		 */
		public static final String REQHEADER_DEVICE_ID = "app_device_id";
		/**
		 * 操作系统
		 */
		public static final String REQHEADER_OS = "app_os";
		/**
		 * 用户代理
		 */
		public static final String REQHEADER_USER_AGENT = "user_agent";
		/**
		 * MAC
		 */
		public static final String REQHEADER_MAC = "MAC";
		/**
		 * APPID
		 */
		public static final String REQHEADER_APPID = "app_id";
		/**
		 * 请求ID
		 */
		public static final String REQHEADER_REQUEST_ID = "app_request_id";
		/**
		 * 请求验证
		 */
		public static final String REQHEADER_AUTH = "AUTH";
		
		// 配置相关
		public static final int HTTP_MAX_CNT = 2;
}

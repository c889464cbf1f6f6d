/*
 * Holds the integer result codes as public static fields, grouped by numeric range: 0 for success,
 * the 1000s for local network, JSON and data failures, the 9010000 block and two 902 codes for
 * request, sign and token checks, and the 10020s and 10099 for payment password and session
 * results. The fields are not final, so they are not compile-time constants and cannot be used as
 * switch case labels; compare them with == instead.
 */
package net.dalsalor.leshifu.util;

/**
 * <p>Title:WOA servlet返回的错误代码 </p>
 */
public class ErrorCode {
    /**
     * WOA_SUCCESS and SUCCESS share the value 0, so a check against either one accepts the same
     * code.
     */
    public static int WOA_SUCCESS = 0;
    public static int SUCCESS = 0;

    public static int BASE_ERR_WOA = 1000;
    public static int BASE_ERR_HTTP_TIMEOUT = 1001;
    public static int BASE_ERR_HTTP_RECONNECT = 1002;
    public static int BASE_ERR_UNAVAILABLE = 1003;
    public static int BASE_ERR_JSON = 1004;
    public static int HTTP_ERR_DATA_NULL = 1005;
    public static int HTTP_ERR_DATA_FORMATE = 1006;
    public static int WOA_SMS_DOWN = 1007;

    public static int HTTP_ERR_OUT_ACCESS = 9010001;
    public static int HTTP_ERR_PARAMS_USER_SEQ = 9010002;// userSeq非法
    public static int HTTP_ERR_REQUEST = 9010003;// 非法的请求
    public static int HTTP_ERR_PARAMS_TOKENID = 9010004;// token非法
    public static int HTTP_ERR_TOKEN_EXPIRED = 9010005;// token过期
    public static int HTTP_ERR_SIGN = 9010006;// sign校验失败
    public static int HTTP_ERR_PARAMS_MAC = 9010007;// mac非法
    public static int HTTP_ERR_LOGIN = 9010008;// 该登录方式未登录
    public static int HTTP_ERR_TOKEN_NOTEXIST = 9010009;// 请先获取token
    public static int HTTP_ERR_TIKECT = 90200002;// 票据不存在
    public static int HTTP_ERR_TOKEN = 90200003;

    public static int PAYMENT_ERR_PWD_WRONG = 10020;// 付款密码不正确
    public static int PAYMENT_ERR_PWD_LOCKED = 10021;// 付款密码已锁定

    /**
     * This is the only negative code, so it falls outside every positive range above.
     */
    public static int WOA_SMSSEND_CODE = -10801102;
    public static int SESSION_INVALID = 10099;// 会话无效
}

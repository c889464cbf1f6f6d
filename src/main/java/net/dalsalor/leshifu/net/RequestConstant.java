/*
 * Key names for request parameters and headers. There are three upper-case keys named after
 * themselves, two params keys and four header names, followed by form field names grouped under
 * the request they belong to. Several constants share one value: "mobile" (PHONE_NUMBER,
 * APPLY_PHONE_NUMBER, ACCOUNT_PHONE), "address" (START_ADDRESS, APPLY_ADDRESS, ACCOUNT_ADDRESS)
 * and "type" (AUTH_CODE_TYPE, ORDER_LIST_TYPE). If two of these were put into one key-value map,
 * the later one would replace the earlier.
 */
package net.dalsalor.leshifu.net;

/**
 * 请求参数名常量
 */
public class RequestConstant {
    /**
     * These three values are spelled exactly like their constant names, unlike the lower-case form
     * fields further down.
     */
    public static final String API_URL = "API_URL";
    public static final String API_METHOD = "API_METHOD";
    public static final String API_PROCESS = "API_PROCESS";

    public static final String API_PARAMS_ORI = "oriparams";
    public static final String API_PARAMS = "params";

    //头部定义
    public static final String REQUEST_APP_HEADER_NAME_APP_VERSION = "VERSION";
    /**
     * Header names are upper case, so they read apart from the lower-case body parameter names.
     */
    public static final String REQUEST_APP_HEADER_NAME_DEVICE_ID = "DEVICEID";
    public static final String REQUEST_APP_HEADER_NAME_OS_TYPE = "DEVICETYPE";
    public static final String REQUEST_APP_HEADER_NAME_TOKEN = "TOKEN";

    //客户注册
    public static final String PHONE_NUMBER = "mobile";
    public static final String VALIDATE_CODE = "validateCode";
    public static final String USER_PASSWORD = "password";
    public static final String INVITE_CODE = "useCode";
    public static final String AUTHORITY = "AUTHORITY";//平台常量

    //验证码
    public static final String AUTH_CODE_TYPE = "type";

    //获取广告
    public static final String AD_POSITION = "position";

    //服务请求
    public static final String SERVICE_TYPE = "serviceType";
    public static final String DESTINATION = "destination";
    public static final String SUBCRIBE_DATE = "subcribeDateStr";
    /**
     * A single point is sent as plain x and y, while an order's endpoints use the separate
     * srcX/srcY and dstX/dstY keys.
     */
    public static final String LOCATION_X = "x";
    public static final String LOCATION_Y = "y";
    public static final String BRAND = "brand";
    public static final String DRIVER_COUNT = "driverCount";

    //提交订单
    public static final String START_X = "srcX";
    public static final String START_Y = "srcY";
    public static final String DESTINATION_X = "dstX";
    public static final String DESTINATION_Y = "dstY";
    public static final String START_ADDRESS = "address";
    public static final String ORDER_BATCH = "batch";
    public static final String DRIVER_ID = "driverId";
    public static final String PLATFORM_VERSION = "platformVersion";
    public static final String MODE = "mode";
    public static final String DEVICEID = "deviceId";
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String OS = "os";
    public static final String PAY_TYPE = "payType";
    public static final String COUPON_ID = "couponId";
    public static final String COUPON_CODE = "couponCode";
    public static final String OPERATION_NAME = "operatorName";

    //取消订单
    public static final String ORDER_ID = "orderId";

    //评价服务
    public static final String STAR_LEVEL = "star";
    public static final String COMMENT_CONTENT = "comment";

    //订单列表
    public static final String ORDER_LIST_TYPE = "type";
    /**
     * Paging uses currentPage with pageSize here, but PAGE_NUMBER below sends "page", so the key
     * must match the endpoint being called.
     */
    public static final String CURRENTPAGE = "currentPage";
    public static final String PAGESIZE = "pageSize";
    public static final String PRIZE_ID = "prize";

    //申请发票
    public static final String ORDER_NUMBER = "orderSn";
    public static final String APPLY_TITLE = "title";
    public static final String APPLY_GET_TYPE = "pickType";
    public static final String APPLY_ADDRESS = "address";
    public static final String APPLY_NAME = "name";
    public static final String APPLY_PHONE_NUMBER = "mobile";
    public static final String APPLY_POST_CODE = "postcode";

    //选择司机列表
    public static final String ACCOUNT_ADDRESS = "address";
    public static final String ACCOUNT_ADDRESS_EXTRA = "locate";
    public static final String ACCOUNT_CONTACT = "contact";
    public static final String ACCOUNT_CONTACT_TEL = "tel";
    public static final String ACCOUNT_NAME = "realname";
    public static final String ACCOUNT_PHONE = "mobile";
    public static final String ACCOUNT_PHOTO = "photoFile";

    //我的发票列表
    public static final String COUPON_STATUS = "status";
    public static final String PAGE_NUMBER = "page";

    //投诉建议
    public static final String ADVICE_CONTENT = "content";

    //接单
    public static final String APP_VERSION_NAME = "version_name";
    public static final String APP_VERSION_CODE = "version_code";

    /**
     * The push registration value travels under the key "userId", not under a name matching the
     * constant.
     */
    public static final String JPUSH_REGISTRATION_ID = "userId";
    public static final String BAIDU_PUSH_CHANNELID = "channelId";
}

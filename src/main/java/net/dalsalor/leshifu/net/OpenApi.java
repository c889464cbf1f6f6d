/*
 * Server endpoint paths for the client, held as static final strings that all begin with
 * /leshifu/. Customer-side calls live under /leshifu/api/customer, with one under /leshifu/api/app
 * and API_REQUEST_SERVICE directly under /leshifu/api. Driver-side calls live under
 * /leshifu/driver, and the web page addresses under /leshifu/customer. None carries a scheme or
 * host, so a base address has to be joined in front before any of them is requested.
 * URL_INSURANCE_LIST and URL_QUESTION_LIST end in a slash while URL_PRICE_LIST and
 * URL_INSTAND_PRIVACY do not, so code that appends segments must treat the two pairs differently.
 */
package net.dalsalor.leshifu.net;

/**
 * Comments:接口文档
 */
public class OpenApi {
    /**
     * 获取验证码
     */
    public static final String API_GET_VERYCODE = "/leshifu/api/app/upSendSms";

    /**
     * 初始化
     */
    public static final String API_CUSTOMER_INIT = "/leshifu/api/customer/init";

    /**
     * 注册
     */
    public static final String API_USER_REGISTER = "/leshifu/api/customer/upRegister";

    /**
     * 登录
     */
    public static final String API_USER_LOGIN = "/leshifu/api/customer/upLogin";

    /**
     * 注销
     */
    public static final String API_USER_LOGINOUT = "/leshifu/api/customer/upLogout";

    /**
     * 广告位参数
     */
    public static final String API_ADVERT_INFO = "/leshifu/api/customer/downAdvert";

    /**
     * 司机列表
     */
    public static final String API_DRIVER_LIST = "/leshifu/api/customer/downDriverList";

    /**
     * 周边代驾司机位置
     */
    public static final String API_DRIVER_AROUND = "/leshifu/api/customer/downDriverAround";

    /**
     * 司机详情
     */
    public static final String API_DRIVER_DETAIL = "/leshifu/api/customer/downDriverInfo";

    /**
     * 司机评论列表
     */
    public static final String API_COMMENT_LIST = "/leshifu/api/customer/downCommentList";

    /**
     * 请求代驾服务
     */
    public static final String API_REQUEST_SERVICE = "/leshifu/api/service";

    /**
     * 提交订单
     */
    public static final String API_SUBMIT_ORDER = "/leshifu/api/customer/upOrder";

    /**
     * 服务中订单
     */
    public static final String API_ORDER_IN_USE = "/leshifu/api/customer/downOrderInUse";

    /**
     * 订单前检查
     */
    public static final String API_ORDER_PRE_CHECK = "/leshifu/api/customer/upPreCheck";

    /**
     * 取消行程
     */
    public static final String API_CANCEL_ORDER = "/leshifu/api/customer/upCancelOrder";

    /**
     * 预约取消
     */
    public static final String API_CANCEL_BATCH_ORDER = "/leshifu/api/customer/upCancelBatch";

    /**
     * 服务评价
     */
    public static final String API_CUSTOMER_SERIVCE = "/leshifu/api/customer/upService";

    /**
     * 订单列表
     */
    public static final String API_ORDER_LIST = "/leshifu/api/customer/downOrderList";

    /**
     * 订单详情
     */
    public static final String API_ORDER_DETAIL = "/leshifu/api/customer/downOrderDetail";

    /**
     * 订单申请发票
     */
    public static final String API_APPLY_INVOICE = "/leshifu/api/customer/upInvoice";

    /**
     * 获取银行卡列表
     */
    public static final String API_DRIVER_ACCOUNT_LIST = "/leshifu/driver/downDriverAccountList";

    /**
     * 银行卡提现 编辑
     */
    public static final String API_DRIVER_WITHDRAW = "/leshifu/driver/upWithdraw";

    /**
     * 客户端发送邀请码
     */
    public static final String API_EXCHANGE_COUPON = "/leshifu/api/customer/upExchagenCoupon";

    /**
     * 客户端优惠券列表
     */
    public static final String API_COUPON_LIST = "/leshifu/api/customer/downCouponList";

    /**
     * 客户中奖列表
     */
    public static final String API_MY_PRIZE_LIST = "/leshifu/api/customer/downMyPrize";

    /**
     * 礼品列表
     */
    public static final String API_PRIZE_LIST = "/leshifu/api/customer/downPrizeList";

    /**
     * 兑换奖品
     */
    public static final String API_EXCHANGE_PRIZE = "/leshifu/api/customer/upExchagenPrize";

    /**
     * 查询个人信息
     */
    public static final String API_CUSTOMER_INFO = "/leshifu/api/customer/downCustomerInfo";

    /**
     * 修改个人信息
     */
    public static final String API_UP_CUSTOMER_INFO = "/leshifu/api/customer/upCustomerInfo";

    /**
     * 发送更换手机号短信
     */
    public static final String API_SEND_AUHTCODE = "/leshifu/api/customer/sendAuthCode";

    /**
     * 消息列表
     */
    public static final String API_MESSAGE_LIST = "/leshifu/api/customer/downNoticeList";

    /**
     * 司机接单
     */
    public static final String API_DRIVER_ACCEPT_ORDER = "/leshifu/driver/upAcceptOrder";

    /**
     * 司机拒单
     */
    public static final String API_DRIVER_REJECT_ORDER = "/leshifu/driver/upRejectOrder";

    /**
     * 司机抵达客户等待
     */
    public static final String API_DRIVER_ARRIVE_ORDERS = "/leshifu/driver/downAccessedOrderList";

    /**
     * 司机所有正在服务和即将服务的订单列表
     */
    public static final String API_DRIVER_ALL_ORDERS = "/leshifu/driver/downDriverOrderList";

    /**
     * 全国派单订单详情
     */
    public static final String API_NATIONAL_ORDER_DETAIL = "/leshifu/driver/downDriverOrderDetail";

    /**
     * 轨迹折线上传
     */
    public static final String API_DRIVER_UP_DRIVE_LOG = "/leshifu/driver/upOrderDriveLogWithStringLog";

    /**
     * 司机抵达 开始行程 确认收款 记录
     */
    public static final String API_DRIVER_UPDATE_ORDER_STATE = "/leshifu/driver/upRefreshOrder";

    /**
     * 轨迹散点上传
     */
    public static final String API_DRIVER_UP_GPS = "/leshifu/driver/upGps";

    /**
     * 上下班
     */
    public static final String API_DRIVER_UP_STARTWORK = "/leshifu/driver/upStartWork";
    /**
     * Pairs with API_DRIVER_UP_STARTWORK above, whose comment covers both going on and going off
     * duty. The two paths differ only in the last segment, upStartWork versus upEndWork.
     */
    public static final String API_DRIVER_UP_ENDWORK = "/leshifu/driver/upEndWork";

    /**
     * 出车品牌列表
     */
    public static final String API_DOWN_CAR_BRANDS = "/leshifu/driver/downBrandList";

    /**
     * 结算
     */
    public static final String API_DRIVER_UP_SETTLEMENT = "/leshifu/driver/upOrderSettlement";

    /**
     * 结算附加信息
     */
    public static final String API_UP_SETTLEMENT_ADDINFO = "/leshifu/driver/upOrderSettlementAddInfo";

    /**
     * 上传文件base64
     */
    public static final String API_DRIVER_UPLOAD_FILE = "/leshifu/driver/base64Upload";

    /**
     * 下载司机个人信息
     */
    public static final String API_DRIVER_DOWN_PROFILE = "/leshifu/driver/downDriverProfile";

    /**
     * 修改个人信息
     */
    public static final String API_DRIVER_UP_PROFILE = "/leshifu/driver/upDriverProfile";

    /**
     * 订单评论
     */
    public static final String API_COMMENT_ORDER = "/leshifu/api/customer/upOrderComment";

    /**
     * 获取APP版本
     */
    public static final String APP_VERSION = "/leshifu/api/customer/version";

    //##########网页地址
    /**
     * 保险知识栏目列表地址
     */
    public static final String URL_INSURANCE_LIST = "/leshifu/customer/knowledge/";

    /**
     * 常见问题列表地址
     */
    public static final String URL_QUESTION_LIST = "/leshifu/customer/faq/";

    /**
     * 价格列表
     */
    public static final String URL_PRICE_LIST = "/leshifu/customer/priceList";

    /**
     * 即时服务价格说明
     */
    public static final String URL_INSTAND_PRIVACY = "/leshifu/customer/agreement";

}

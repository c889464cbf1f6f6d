/*
 * Lists the order lifecycle states, each with a numeric code and a Chinese label, covering
 * payment, ticketing, the draw, payout, refunds, closing, follow-on numbers and group buying.
 * Codes run from 0 to 28 in declaration order, and getByCode turns a stored code back into its
 * state.
 */
package net.dalsalor.leshifu.enums;

/**
 * 订单状态
 */
public enum OrderStatusEnum {
    INIT(0, "初始状态"), WAIT_PAY(1, "待支付"), PAYING(2, "支付中"), PAY_SUCCESS(3, "支付成功"), WAIT_TICKET(4, "待出票"), TICKETING(
            5, "出票中"), TICKET_SUCCESS(6, "出票成功"), TICKET_PART_SUCCESS(7, "部分出票成功"), TICKET_FAIL(8, "出票失败"), WAITING_LOTTERY(
            9, "待开奖"), DEALING_LOTTERY(10, "开奖处理中"), WINNING_LOTTERY(11, "已中奖"), LOSING_LOTTERY(12, "未中奖"), WAIT_AWARD(
            13, "待发奖"), AWARDING(14, "发奖中"), AWARD_SUCCESS(15, "已发奖"), WAIT_REFUND(16, "待退款"), REFUNDING(17, "退款中"), REFUND_SUCCESS(
            18, "已退款"), CLOSE(19, "已关闭"), CLOSE_REFUNDING(20, "已关闭退款中"), CLOSE_REFUND_SUCCESS(21,
            "已关闭退款成功"), PURSUITING(22, "追号进行中"), AWARD_PURSUITING(23, "中奖后继续追号"), STOP_PURSUIT_AFTER_AWARD(
            24, "中奖后停止追号"), PURSUIT_FINISH(25, "追号完成"), WAIT_GATHER_BUY_PLAN_FINISH(26, "等待合买方案完成"), GATHER_BUY_PLAN_FINISH(
            27, "合买方案完成"), GATHER_BUY_PLAN_NOT_FINISH(28, "合买方案未完成");

    /**
     * getStatusCode and getCode both return this value, and getStatusMessage and getMessage both
     * return message.
     */
    public final int code;
    public final String message;

    private OrderStatusEnum(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 状态编码
     */
    public int getStatusCode() {
        return this.code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 状态消息
     */
    public String getStatusMessage() {
        return this.message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 按编码查找订单状态，编码无法识别时抛出 IllegalArgumentException
     */
    public static OrderStatusEnum getByCode(final int code) {
        // Scans values() in order; since each code from 0 to 28 appears once, the first match is
        // the only match, e.g. 6 returns TICKET_SUCCESS.
        for (OrderStatusEnum response : values()) {
            if (response.getStatusCode() == code) {
                return response;
            }
        }
        // Any code outside 0 to 28, such as 29 or -1, ends here instead of returning null.
        throw new IllegalArgumentException("unrecognized code for OrderStatusEnum: " + code);
    }
}

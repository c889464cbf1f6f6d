/*
 * Request params that name one order by its long id.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsDeleteOrder extends BaseRequestParams {
    private long orderId;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}

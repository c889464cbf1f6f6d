/*
 * Holds an order's long id and its batch number string, with getters only.
 */
package net.dalsalor.leshifu.entity;

public class StarOrderModel {
    private long orderId;
    private String batchNo;

    public long getOrderId() {
        return orderId;
    }

    public String getBatchNo() {
        return batchNo;
    }
}

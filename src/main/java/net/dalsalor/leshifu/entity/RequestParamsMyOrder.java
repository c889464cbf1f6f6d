/*
 * Order-list request params held as five ints: type, workType, orderType, page and rows.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsMyOrder extends BaseRequestParams {
    private int type;
    private int workType;
    private int orderType;
    private int page;
    /**
     * Each of these fields is a primitive int, so any field left unset holds 0 rather than null.
     */
    private int rows;

    public void setType(int type) {
        this.type = type;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}

/*
 * Coupon-list request params. page, rows and status are strings, while workType is a nullable
 * Integer.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsMycoupon extends BaseRequestParams {
    private Integer workType; // null 不发送
    /**
     * Paging values are strings here, unlike the int paging fields of RequestParamsMyOrder.
     */
    private String page;
    private String rows;
    private String status;

    public void setWorkType(Integer workType) {
        this.workType = workType;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

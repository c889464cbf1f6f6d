/*
 * Invoice request params: type, pick type, amount, title, name, address, mobile and remark, all
 * strings set one by one through setters.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsInvoice extends BaseRequestParams {
    private String type;
    private String pickType;
    /**
     * The amount is a string, so the caller formats the number, and no setter here validates or
     * trims its input.
     */
    private String amount;
    private String title;
    private String name;
    private String address;
    private String mobile;
    private String remark;

    public void setType(String type) {
        this.type = type;
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

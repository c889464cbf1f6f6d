/*
 * Request params holding source and destination coordinates, mileage, work, order and pay types,
 * plusDis, a driver id, trim, service type, and start and end date strings. Each field is set
 * through its own setter, and no setter checks or converts its value.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsStarEvaluate extends BaseRequestParams {
    private String srcX;
    private String srcY;
    private String dstX;
    private String dstY;
    private String mileage;
    private String workType;
    private String orderType;
    private String payType;
    private String plusDis;
    /**
     * driverId, trim and serviceType are primitives, so any of them left unset holds 0. Every
     * other field is a String and stays null until set.
     */
    private long driverId;
    private int trim;
    private int serviceType;
    /**
     * Dates are held as preformatted strings, and nothing here checks their format or that the
     * start comes before the end.
     */
    private String startDateStr;
    private String endDateStr;

    public void setSrcX(String srcX) {
        this.srcX = srcX;
    }

    public void setSrcY(String srcY) {
        this.srcY = srcY;
    }

    public void setDstX(String dstX) {
        this.dstX = dstX;
    }

    public void setDstY(String dstY) {
        this.dstY = dstY;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPlusDis(String plusDis) {
        this.plusDis = plusDis;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setTrim(int trim) {
        this.trim = trim;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }
}

/*
 * Collects the parameters of an order request on top of BaseRequestParams: start and end places
 * with their coordinates, fee and distance add-ons, order, work and payment types, coupon, driver
 * choice, contact, service, remark, date strings and a prepay value. It is filled either through
 * the 23-argument constructor or through the no-argument constructor plus setters. It performs no
 * validation or conversion of any value.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsStarUpOrder extends BaseRequestParams {
    private String address;
    private String destination;
    /**
     * Coordinates are stored as strings, unlike the double x and y in StarDetailModel, so a caller
     * coming from that model has to format them first; an unset coordinate stays null.
     */
    private String srcX;
    private String srcY;
    private String dstX;
    private String dstY;

    /**
     * The int fields default to 0 and cannot be null, so a field the caller never sets reads as 0
     * and looks the same as an explicit zero.
     */
    private int plusDis;
    private int plusFee;
    private int workType;

    private int orderType;
    private int payType;
    private int trim; // 微调
    /**
     * This is a boxed Long, unlike the primitive fields around it, so it can be null rather than
     * defaulting to 0.
     */
    private Long couponId;
    private int driverCount;
    /**
     * Held as long. setDriverId accepts the full long range, while the constructor takes an int
     * and widens it, so ids beyond the int range can only be set through the setter.
     */
    private long driverId;
    private String consignee;
    private String mobile;
    private String serviceType;
    private String remark;
    /**
     * Dates are plain strings; the caller decides their format, and nothing here checks it.
     */
    private String subcribeDateStr;
    private String startDateStr;
    private String endDateStr;
    private int prepay;


    public RequestParamsStarUpOrder() {

    }

    /**
     * Parameters are positional and many neighbours share a type: srcX through dstY are all
     * String, and plusDis through trim are all int. A transposed argument therefore compiles and
     * lands in the wrong field.
     */
    public RequestParamsStarUpOrder(String address, String destination, String srcX, String srcY, String dstX, String dstY, int plusDis, int plusFee, int workType, int orderType, int payType, int trim, Long couponId, int driverCount, int driverId, String consignee, String mobile, String serviceType, String remark, String subcribeDateStr, String startDateStr, String endDateStr, int prepay) {
        this.address = address;
        this.destination = destination;
        this.srcX = srcX;
        this.srcY = srcY;
        this.dstX = dstX;
        this.dstY = dstY;
        this.plusDis = plusDis;
        this.plusFee = plusFee;
        this.workType = workType;
        this.orderType = orderType;
        this.payType = payType;
        this.trim = trim;
        this.couponId = couponId;
        this.driverCount = driverCount;
        this.driverId = driverId;
        this.consignee = consignee;
        this.mobile = mobile;
        this.serviceType = serviceType;
        this.remark = remark;
        this.subcribeDateStr = subcribeDateStr;
        this.startDateStr = startDateStr;
        this.endDateStr = endDateStr;
        this.prepay = prepay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getSrcX() {
        return srcX;
    }

    public void setSrcX(String srcX) {
        this.srcX = srcX;
    }

    public String getSrcY() {
        return srcY;
    }

    public void setSrcY(String srcY) {
        this.srcY = srcY;
    }

    public String getDstX() {
        return dstX;
    }

    public void setDstX(String dstX) {
        this.dstX = dstX;
    }

    public String getDstY() {
        return dstY;
    }

    public void setDstY(String dstY) {
        this.dstY = dstY;
    }

    public int getPlusDis() {
        return plusDis;
    }

    public void setPlusDis(int plusDis) {
        this.plusDis = plusDis;
    }

    public int getPlusFee() {
        return plusFee;
    }

    public void setPlusFee(int plusFee) {
        this.plusFee = plusFee;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Returns the boxed value, so unboxing it into a long while it is null throws a
     * NullPointerException.
     */
    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public int getDriverCount() {
        return driverCount;
    }

    public void setDriverCount(int driverCount) {
        this.driverCount = driverCount;
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubcribeDateStr() {
        return subcribeDateStr;
    }

    public void setSubcribeDateStr(String subcribeDateStr) {
        this.subcribeDateStr = subcribeDateStr;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public int getPrepay() {
        return prepay;
    }

    public void setPrepay(int prepay) {
        this.prepay = prepay;
    }

    public int getTrim() {
        return trim;
    }

    public void setTrim(int trim) {
        this.trim = trim;
    }
}

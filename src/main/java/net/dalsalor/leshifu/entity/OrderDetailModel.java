/*
 * Holds the detail of one order: ids and types, a cancel flag, status and process codes with their
 * labels, pickup and destination positions as text, payment and coupon fields, the assigned driver
 * and a list of state entries. It can be built empty and filled through setters, or built at once
 * through the long constructor. toString renders most fields for logging. The accessors store and
 * return references as given.
 */
package net.dalsalor.leshifu.entity;

import java.util.List;

public class OrderDetailModel {

    private long id;
    /**
     * orderType is a String here while workType is an int; the other order models keep orderType
     * as an int, so copying across needs conversion.
     */
    private String orderType;
    private int workType;
    private int isCancel;
    /**
     * status and process are independent fields, so setting one does not change the other, and the
     * labels statusStr and processLabel are not derived from either.
     */
    private int status; // 0=新订单 1=司机已接单 2=开始代驾 3=代驾结束 -1=订单取消
    private int process; // 0=等待接单 1=等待出发 2=在路上 3=已到达 4=代驾完毕 5=服务完成 -1=服务取消
    private String statusStr;
    private String processLabel;
    /**
     * Coordinates are Strings here, unlike the doubles of the order list model, so they must be
     * parsed before use in distance calculations.
     */
    private String srcX;
    private String srcY;
    private String couponId;
    private String serviceType;
    private String destination;
    private String address;
    private String payType;
    private String dstX;
    private String dstY;
    private String mobile;
    /**
     * driver and list start null with the empty constructor; the full constructor keeps the
     * caller's references, so later changes to the passed list show through this object.
     */
    private AllDriverModel driver;
    private List<OrderStateModel> list;

    public OrderDetailModel() {

    }

    /**
     * The parameter order matches toString rather than the field layout, and process and
     * processLabel are not parameters, so after this constructor process is 0 and processLabel is
     * null until their setters run.
     */
    public OrderDetailModel(long id, String orderType, int workType, int isCancel,
                            int status, String statusStr, String srcX, String srcY,
                            String couponId, String serviceType, String destination,
                            String address, String payType, String dstX, String dstY,
                            String mobile, AllDriverModel driver,
                            List<OrderStateModel> list) {
        // super() calls Object's constructor and could be left out without any effect.
        super();
        this.id = id;
        this.orderType = orderType;
        this.workType = workType;
        this.isCancel = isCancel;
        this.status = status;
        this.statusStr = statusStr;
        this.srcX = srcX;
        this.srcY = srcY;
        this.couponId = couponId;
        this.serviceType = serviceType;
        this.destination = destination;
        this.address = address;
        this.payType = payType;
        this.dstX = dstX;
        this.dstY = dstY;
        this.mobile = mobile;
        this.driver = driver;
        this.list = list;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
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

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public AllDriverModel getDriver() {
        return driver;
    }

    public void setDriver(AllDriverModel driver) {
        this.driver = driver;
    }

    public List<OrderStateModel> getList() {
        return list;
    }

    public void setList(List<OrderStateModel> list) {
        this.list = list;
    }


    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getProcessLabel() {
        return processLabel;
    }

    public void setProcessLabel(String processLabel) {
        this.processLabel = processLabel;
    }

    @Override
    public String toString() {
        // Concatenates fields in constructor order. workType, process and processLabel are not
        // included. driver and list appear through their own toString and print as null when
        // unset.
        return "OrderDetailModel [id=" + id + ", orderType=" + orderType
                + ", isCancel=" + isCancel + ", status=" + status
                + ", statusStr=" + statusStr + ", srcX=" + srcX + ", srcY="
                + srcY + ", couponId=" + couponId + ", serviceType="
                + serviceType + ", destination=" + destination + ", address="
                + address + ", payType=" + payType + ", dstX=" + dstX
                + ", dstY=" + dstY + ", mobile=" + mobile + ", driver="
                + driver + ", list=" + list + "]";
    }

}

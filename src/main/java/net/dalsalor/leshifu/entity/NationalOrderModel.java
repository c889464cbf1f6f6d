/*
 * Carries one order as the list and detail screens see it: identifiers, start and destination
 * positions, timing, customer data, and payment and coupon amounts. Many raw values sit next to a
 * matching Label string, and the two are stored separately, so setting status or orderType leaves
 * statusLabel or orderTypeLabel as they were. All accessors assign or return fields directly with
 * no checks. Serializable lets whole instances be passed between components.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

public class NationalOrderModel implements Serializable {
	/**
	 * There are two numeric identifiers, id and orderId, each with its own accessors; nothing here
	 * ties them together, so a caller must know which one a given source fills.
	 */
	private long id;
	private String orderSn; //订单ID：到付：是取车地址ID
	private String description;
	private String usedTime;
	/**
	 * The start position is held as doubles, paired with dstX and dstY for the destination; unset
	 * coordinates read as 0.0, which cannot be told apart from a real zero.
	 */
	private double x;
	private double y;
	private String statusLabel;
	/**
	 * status is kept as an int with statusLabel beside it as text, and this class has no mapping
	 * between the two.
	 */
	private int status;
	/**
	 * Mileage is numeric, while waitTime and usedTime are text, so only mileage can be used in
	 * arithmetic without parsing.
	 */
	private double mileage;
	private String waitTime;
	private int orderType;
	private String workType;
	private String orderTypeLabel;
	private String workTypeLabel;
	/**
	 * startTime is a long but endTime is a String, so computing a duration needs endTime parsed
	 * first; each also has a separate label field.
	 */
	private long startTime;
	private String startTimeLabel;
	private String endTime;
	private String endTimeLabel;
	private String customerName;
	private String customerAddress;
	private String customerMobile;
	private String orderFrom;
	private String orderFromLabel;
	private String dstAddress; //终点
	private double dstX;
	private double dstY;
	private String payType;
	/**
	 * payFee, couponMoney and plusFee are all Strings, so summing them needs parsing, and a null
	 * from an unset field must be handled first.
	 */
	private String payFee; //实付
	private String payTypeLabel;
	private String couponMoney;
	private String couponMoneyLabel;

	/**
	 * Declared apart from the other fields, and reads as 0 until setOrderId is called.
	 */
	private long orderId;
	private String plusFee;

	public String getOrderFromLabel() {
		return orderFromLabel;
	}

	public void setOrderFromLabel(String orderFromLabel) {
		this.orderFromLabel = orderFromLabel;
	}

	public String getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public String getEndTimeLabel() {
		return endTimeLabel;
	}

	public void setEndTimeLabel(String endTimeLabel) {
		this.endTimeLabel = endTimeLabel;
	}

	public String getOrderTypeLabel() {
		return orderTypeLabel;
	}

	public void setOrderTypeLabel(String orderTypeLabel) {
		this.orderTypeLabel = orderTypeLabel;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getStartTimeLabel() {
		return startTimeLabel;
	}

	public void setStartTimeLabel(String startTimeLabel) {
		this.startTimeLabel = startTimeLabel;
	}

	public String getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCouponMoneyLabel() {
		return couponMoneyLabel;
	}

	public void setCouponMoneyLabel(String couponMoneyLabel) {
		this.couponMoneyLabel = couponMoneyLabel;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getWorkTypeLabel() {
		return workTypeLabel;
	}

	public void setWorkTypeLabel(String workTypeLabel) {
		this.workTypeLabel = workTypeLabel;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getPayTypeLabel() {
		return payTypeLabel;
	}

	public void setPayTypeLabel(String payTypeLabel) {
		this.payTypeLabel = payTypeLabel;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getDstAddress() {
		return dstAddress;
	}

	public void setDstAddress(String dstAddress) {
		this.dstAddress = dstAddress;
	}

	public double getDstY() {
		return dstY;
	}

	public void setDstY(double dstY) {
		this.dstY = dstY;
	}

	public double getDstX() {
		return dstX;
	}

	public void setDstX(double dstX) {
		this.dstX = dstX;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public String getPlusFee() {
		return plusFee;
	}

	/**
	 * plusFee is stored as given, so an empty or null value reaches callers unchanged.
	 */
	public void setPlusFee(String plusFee) {
		this.plusFee = plusFee;
	}
}

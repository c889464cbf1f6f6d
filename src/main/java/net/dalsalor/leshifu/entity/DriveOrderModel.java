/*
 * Plain data holder for one past order, with a getter and setter per field and no logic or
 * validation.
 */
package net.dalsalor.leshifu.entity;

/**
 * 历史订单model
 * 
 * 
 */
public class DriveOrderModel {

	/**
	 * Numeric id, separate from orderSn, which holds the order number as text.
	 */
	private long orderId;
	private String workTypeLabel; // 服务类别
	/**
	 * Amount kept as text, so no numeric formatting or rounding happens here.
	 */
	private String payFee;        // 订单金额
	/**
	 * Numeric id paired with statusLabel; this class never maps one to the other, so both must be
	 * set.
	 */
	private int status;           // 状态id
	private String startPlace;    // 起点
	/**
	 * Numeric id paired with workTypeLabel, its display text; the two are set independently.
	 */
	private int workType;         // 服务类型id
	private long orderTime;       // 时间戳
	private String statusLabel;   // 状态文字
	private String orderSn;       // 订单编号
	private String mobile;        // 手机号码

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}

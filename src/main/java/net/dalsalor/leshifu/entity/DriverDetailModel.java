/*
 * Holds one driver's profile, position and evaluations for display, with plain getters and
 * setters. Instances order by distance, nearest first, through compareTo, so a list of drivers can
 * be sorted with Collections.sort.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 司机详情model
 * 
 * 
 */
public class DriverDetailModel implements Comparable, Serializable {

	private long driverId;
	private String name;
	private String photo;
	private String account;
	private String starLevel;      // 星级
	/**
	 * Numeric distance drives ordering; distanceStr is its display text, and the two are set
	 * independently.
	 */
	private double distance;       // 距离
	private String distanceStr;    // 距离文字
	private String serviceContent; // 服务内容
	/**
	 * Count kept as a string, unlike insteadCount in DriverStarModel, which is an int.
	 */
	private String insteadCount;   // 代驾次数
	private String driverAge;		// 驾龄
	private String nativePlace;    // 籍贯
	/**
	 * Numeric status id paired with statusStr, its display text.
	 */
	private int orderStatus;       // 状态id
	private String statusStr;      // 状态文字
	private String slogan;
	/**
	 * Coordinates are kept as strings as received; no parsing happens here.
	 */
	private String x;
	private String y;
	
	/**
	 * Held by reference; getter and setter pass the same list, not a copy.
	 */
	private List<EvaluationModel> evaluationList;

	public DriverDetailModel() {
		super();
	}

	/**
	 * Sets every field in one call; nothing is validated, and null arguments stay null.
	 */
	public DriverDetailModel(long driverId, String name, String photo,
			String account, String starLevel, double distance,
			String distanceStr, String serviceContent, String insteadCount,
			String driverAge, String nativePlace, int orderStatus,
			String statusStr, String slogan, String x, String y,
			List<EvaluationModel> evaluationList) {
		super();
		this.driverId = driverId;
		this.name = name;
		this.photo = photo;
		this.account = account;
		this.starLevel = starLevel;
		this.distance = distance;
		this.distanceStr = distanceStr;
		this.serviceContent = serviceContent;
		this.insteadCount = insteadCount;
		this.driverAge = driverAge;
		this.nativePlace = nativePlace;
		this.orderStatus = orderStatus;
		this.statusStr = statusStr;
		this.slogan = slogan;
		this.x = x;
		this.y = y;
		this.evaluationList = evaluationList;
	}

	public long getDriverId() {
		return driverId;
	}

	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getInsteadCount() {
		return insteadCount;
	}

	public void setInsteadCount(String insteadCount) {
		this.insteadCount = insteadCount;
	}

	public String getDriverAge() {
		return driverAge;
	}

	public void setDriverAge(String driverAge) {
		this.driverAge = driverAge;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public List<EvaluationModel> getEvaluationList() {
		return evaluationList;
	}

	public void setEvaluationList(List<EvaluationModel> evaluationList) {
		this.evaluationList = evaluationList;
	}

	@Override
	public int compareTo(Object arg0) {
		// The raw Comparable accepts any Object; anything other than a DriverDetailModel throws
		// ClassCastException here, and null throws NullPointerException.
		DriverDetailModel detail = (DriverDetailModel) arg0;
		// Ascending by distance: 1.5 against 3.0 gives a negative value, so the nearer driver
		// sorts first; Double.compare puts NaN after every number and -0.0 before 0.0.
		return Double.compare(this.getDistance(), detail.getDistance());
	}

	@Override
	public String toString() {
		// Includes the evaluation list, whose text comes from each element's own toString.
		return "DriverDetailModel [driverId=" + driverId + ", name=" + name
				+ ", photo=" + photo + ", account=" + account + ", starLevel="
				+ starLevel + ", distance=" + distance + ", distanceStr="
				+ distanceStr + ", serviceContent=" + serviceContent
				+ ", insteadCount=" + insteadCount + ", driverAge=" + driverAge
				+ ", nativePlace=" + nativePlace + ", orderStatus="
				+ orderStatus + ", statusStr=" + statusStr + ", slogan="
				+ slogan + ", x=" + x + ", y=" + y + ", evaluationList="
				+ evaluationList + "]";
	}
}

/*
 * Holds one driver's listing data, from score and praise counts to work status and position, with
 * plain getters and setters. compareTo orders drivers by gender value, ascending, so sorting a
 * list groups drivers by gender.
 */
package net.dalsalor.leshifu.entity;

/**
 * 代驾司机
 * 
 * 
 */
public class DriverStarModel implements Comparable {

	private int task;
	private String photo;
	private String serviceContent;
	private String integral;
	private String starLevel;
	private String slogan;      // 宣传语
	private String workStatusStr;
	private long driverId;
	private int praiseNum;
	private String name;
	private String driverAge;
	private String account;
	/**
	 * An int here, whereas DriverDetailModel keeps its count as a string.
	 */
	private int insteadCount;
	/**
	 * Numeric status paired with workStatusStr, its display text; the two are set independently.
	 */
	private int workStatus;
	private int driScore;
	/**
	 * Kept for display; unlike DriverDetailModel, ordering here ignores distance.
	 */
	private double distance;
	/**
	 * Coordinates stored as strings, as given.
	 */
	private String x;
	private String y;
	/**
	 * Not set by the long constructor, so it stays 0 unless setGender is called, which changes
	 * sort order.
	 */
	private int gender;
	
	public DriverStarModel() {
		super();
	}
	
	/**
	 * Sets every field except gender; nothing is validated or copied.
	 */
	public DriverStarModel(int task, String photo, String serviceContent,
			String integral, String starLevel, String slogan,
			String workStatusStr, long driverId, int praiseNum, String name,
			String driverAge, String account, int insteadCount, int workStatus,
			int driScore, double distance, String x, String y) {
		super();
		this.task = task;
		this.photo = photo;
		this.serviceContent = serviceContent;
		this.integral = integral;
		this.starLevel = starLevel;
		this.slogan = slogan;
		this.workStatusStr = workStatusStr;
		this.driverId = driverId;
		this.praiseNum = praiseNum;
		this.name = name;
		this.driverAge = driverAge;
		this.account = account;
		this.insteadCount = insteadCount;
		this.workStatus = workStatus;
		this.driScore = driScore;
		this.distance = distance;
		this.x = x;
		this.y = y;
	}

	public int getTask() {
		return task;
	}

	public void setTask(int task) {
		this.task = task;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getWorkStatusStr() {
		return workStatusStr;
	}

	public void setWorkStatusStr(String workStatusStr) {
		this.workStatusStr = workStatusStr;
	}

	public long getDriverId() {
		return driverId;
	}

	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDriverAge() {
		return driverAge;
	}

	public void setDriverAge(String driverAge) {
		this.driverAge = driverAge;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getInsteadCount() {
		return insteadCount;
	}

	public void setInsteadCount(int insteadCount) {
		this.insteadCount = insteadCount;
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(int workStatus) {
		this.workStatus = workStatus;
	}

	public int getDriScore() {
		return driScore;
	}

	public void setDriScore(int driScore) {
		this.driScore = driScore;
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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public int compareTo(Object arg0) {
		// Any argument other than a DriverStarModel throws ClassCastException, and null throws
		// NullPointerException.
		DriverStarModel model = (DriverStarModel) arg0;
		// Returns the raw difference, so only its sign matters: gender 1 against 2 gives -1 and
		// sorts first, while equal genders give 0 and keep the order the sort leaves them in.
		return this.getGender() - model.getGender();
	}

	@Override
	public String toString() {
		// Lists every field, including gender, which the constructor omits.
		return "DriverStarModel [task=" + task + ", photo=" + photo
				+ ", serviceContent=" + serviceContent + ", integral="
				+ integral + ", starLevel=" + starLevel + ", slogan=" + slogan
				+ ", workStatusStr=" + workStatusStr + ", driverId="
				+ driverId + ", praiseNum=" + praiseNum + ", name=" + name
				+ ", driverAge=" + driverAge + ", account=" + account
				+ ", insteadCount=" + insteadCount + ", workStatus="
				+ workStatus + ", driScore=" + driScore + ", distance="
				+ distance + ", x=" + x + ", y=" + y + ", gender=" + gender
				+ "]";
	}
}

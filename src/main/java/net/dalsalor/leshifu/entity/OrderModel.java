/*
 * Represents one order in a customer's order list: internal number, status and flags, pickup and
 * destination, payment, contact numbers, service text and the assigned driver's details. It can be
 * created empty and filled by setters, or filled at once through the 23-argument constructor,
 * which sets every field except orderTime. The accessors read and write fields directly with no
 * validation.
 */
package net.dalsalor.leshifu.entity;

public class OrderModel {

	private String sn; //内部编号
	private int status;
	private long id;
	private String address; //取车地址
	/**
	 * addTime and orderTime are both long values with separate accessors; only addTime is set by
	 * the full constructor.
	 */
	private long addTime;
	/**
	 * orderType, workType and type are three distinct int codes, and nothing here maps them to
	 * labels.
	 */
	private int orderType;
	private int workType;
	private int type;
	/**
	 * isCancel and isComment are ints rather than booleans, so callers compare them against
	 * specific numbers; unset, they read as 0.
	 */
	private int isCancel;
	private int isComment;
	private String payType;
	/**
	 * Positions are held as text, so they need parsing before any distance or map use; unset, they
	 * are null, not zero.
	 */
	private String srcX;
	private String srcY;
	private String dstX;
	private String dstY;
	private String serviceType;
	private String couponId;
	private String destination;
	private String mobile;
	private String memberMobile;
	private String serviceContent;
	private String statusStr;
	/**
	 * Holds a DriverDetailModel rather than the AllDriverModel used by the order detail model, so
	 * the two driver objects are not interchangeable.
	 */
	private DriverDetailModel driver;

	/**
	 * Left at 0 by both constructors; only setOrderTime gives it a value.
	 */
	private long orderTime;

	public OrderModel() {

	}

	/**
	 * The parameters run in a different order from the fields: type comes right after orderType,
	 * and workType comes after dstY, so positional callers must follow this list, not the
	 * declarations. Swapping adjacent ints such as orderType, type and isCancel still compiles
	 * without error.
	 */
	public OrderModel(String sn, int status, long id, String address, long addTime, int orderType, int type,
			int isCancel, int isComment, String payType, String srcX, String srcY, String dstX, String dstY,
			int workType, String serviceType, String couponId, String destination, String mobile, String memberMobile,
			String serviceContent, String statusStr, DriverDetailModel driver) {
		super();
		this.sn = sn;
		this.status = status;
		this.id = id;
		this.address = address;
		this.addTime = addTime;
		this.orderType = orderType;
		this.type = type;
		this.isCancel = isCancel;
		this.isComment = isComment;
		this.payType = payType;
		this.srcX = srcX;
		this.srcY = srcY;
		this.dstX = dstX;
		this.dstY = dstY;
		this.workType = workType;
		this.serviceType = serviceType;
		this.couponId = couponId;
		this.destination = destination;
		this.mobile = mobile;
		this.memberMobile = memberMobile;
		this.serviceContent = serviceContent;
		this.statusStr = statusStr;
		this.driver = driver;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(int isCancel) {
		this.isCancel = isCancel;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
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

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public DriverDetailModel getDriver() {
		return driver;
	}

	public void setDriver(DriverDetailModel driver) {
		this.driver = driver;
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
}

/*
 * Describes one driver as shown on a nearby-detail page: identity, profile text, scores and
 * counts, work status, distance and time, a position, and lists of activities, comments and
 * photos. It only stores and returns values. The getters hand back the same list objects that were
 * set, without copying, and any field never set stays null or 0. Java serialization of this class
 * also requires the element types of its three lists to be Serializable.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Star 详情页（附近）
 */
public class StarDetailModel implements Serializable {
    private int task;           // 附近 司机 任务数量
    private String nativePlace; // 老家
    private String photo;       // 他的招牌照片
    private String serviceContent;  // 服务内容，历史接单
    /**
     * Counts such as task, insteadCount and driScore are ints, while integral, starLevel and
     * driverAge are strings, so numeric use of those strings needs parsing by the caller.
     */
    private String integral;        // 总积分
    private String starLevel;       // 等级
    private String slogan;          // 招牌
    /**
     * The text status and the numeric workStatus below are stored independently; nothing here
     * keeps them consistent, so setting one leaves the other unchanged.
     */
    private String workStatusStr;   // 工作状态

    /**
     * This is an int, while RequestParamsStarUpOrder holds driverId as long, so passing this value
     * to that class widens it without loss.
     */
    private int driverId;
    private String name;
    private int type;
    private String driverAge;           // 车龄
    private int driScore;               // 服务评分（记录里的）
    private String account;
    private int insteadCount;
    private int workStatus;             // 接单状态
    /**
     * Distance and duration are kept as text, and this class does not derive them from x and y.
     */
    private String distance;            // 距离
    private String mins;                // 耗时
    /**
     * Position is held as doubles; RequestParamsStarUpOrder expects coordinates as strings, so
     * moving between the two needs explicit formatting.
     */
    private double x;
    private double y;

    /**
     * An empty list and a null list are different states here, and no default list is created.
     */
    private List<DriverActivitiesModel> activities; //活动信息
    private List<NationalDriverCommentModel> comments;  // 评论列表
    private List<PhotosMapModel> photosMap;
    /**
     * Stored as a plain int; the setter enforces no allowed range.
     */
    private int gender; //性别

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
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

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDriverAge() {
        return driverAge;
    }

    public void setDriverAge(String driverAge) {
        this.driverAge = driverAge;
    }

    public int getDriScore() {
        return driScore;
    }

    public void setDriScore(int driScore) {
        this.driScore = driScore;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMins() {
        return mins;
    }

    public void setMins(String mins) {
        this.mins = mins;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public List<DriverActivitiesModel> getActivities() {
        return activities;
    }

    public void setActivities(List<DriverActivitiesModel> activities) {
        this.activities = activities;
    }

    public List<NationalDriverCommentModel> getComments() {
        return comments;
    }

    public void setComments(List<NationalDriverCommentModel> comments) {
        this.comments = comments;
    }

    public List<PhotosMapModel> getPhotosMap() {
        return photosMap;
    }

    public void setPhotosMap(List<PhotosMapModel> photosMap) {
        this.photosMap = photosMap;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}

/*
 * Describes one driver in the nearby list: profile text, ratings, work and order status, gender,
 * and a distance kept both as a number and as display text. All fields are private and pass
 * through plain getters and setters with no validation, so they read as 0, 0.0 or null until set.
 * Serializable lets whole instances travel between components. compareTo sorts them by the numeric
 * distance only and leaves distanceStr untouched.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

/**附近司机Model
 */

public class NationalDriverModel implements Comparable, Serializable {

    private String nickname;//司机昵称
    private String ageFlag;
    private String constellation;
    private int task;
    private String photo;//头像地址
    private String serviceContent;//司机简介
    private String integral;//司机等级
    /**
     * A String here, whereas the detail model stores starLevel as an int, so moving a value
     * between them needs conversion.
     */
    private String starLevel;//等级
    private String slogan;
    private String workStatusStr;
    private long driverId;//司机ID
    private int praiseNum;//司机点赞数量
    private String name;
    private String driverAge;
    private String account;//司机电话
    private int insteadCount;//代驾次数
    /**
     * Only the plain int is kept, with workStatusStr as separate text, and nothing in this class
     * keeps the two in step.
     */
    private int workStatus;//上班状态
    private int driScore;//司机评分 以10分为标准，一个司机有一个代驾订单评分5 分就代表这个代驾服务的好评率是50%
    /**
     * This double drives sorting; distanceStr beside it is independent text, so setting one does
     * not change the other.
     */
    private double distance;//距离  米
    private String distanceStr;//距离  米
    /**
     * Coordinates are doubles here, not the strings used by the detail model, and both read as 0.0
     * when never set.
     */
    private double x, y;
    private int gender;
    private int orderStatus; // 0=无订单，1=有订单正在进行，2=同时有订单

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAgeFlag() {
        return ageFlag;
    }

    public void setAgeFlag(String ageFlag) {
        this.ageFlag = ageFlag;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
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

    public double getDistance() {
        return distance;
    }

    /**
     * A new distance affects only later sorts; a list that is already sorted is not reordered.
     */
    public void setDistance(double distance) {
        this.distance = distance;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    /**
     * The text is stored exactly as given; this class never derives it from the numeric distance.
     */
    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public int compareTo(Object arg0) {
        NationalDriverModel model = (NationalDriverModel) arg0;
        // Distances are compared exactly, so drivers less than one metre apart are still ordered:
        // 10.4 against 10.9 gives a negative result. 250.0 against 1000.0 gives a negative result,
        // so the nearer driver comes first.
        return Double.compare(this.getDistance(), model.getDistance());
    }
}

/*
 * Describes one driver in detail: profile text, ratings, work status, distance and position, plus
 * lists of comments and photos. Every field is private and goes through a getter and setter with
 * no checks, so values arrive exactly as a caller or deserializer sets them. Being Serializable,
 * an instance can be passed whole between components. compareTo makes lists of these objects
 * sortable by distance alone.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements raw Comparable, so compareTo accepts any Object and casts it; an argument of another
 * type throws ClassCastException, and a null argument throws NullPointerException.
 */
public class NationalDriverDetailModel implements Comparable, Serializable {

    private String nickname;//司机昵称
    private String ageFlag;
    private String constellation;
    private int task;
    private String photo;//头像地址
    private String serviceContent;//司机简介
    private String integral;//司机等级
    /**
     * Held as an int here, while the nearby-driver list model keeps starLevel as a String, so
     * copying between the two needs a conversion.
     */
    private int starLevel;//等级
    private String slogan;
    private String workStatusStr;
    private long driverId;//司机ID
    private int praiseNum;//司机点赞数量
    private String name;
    private String driverAge;
    private String account;//司机电话
    private int insteadCount;//代驾次数
    private int workStatus;//1:休息中 2:代驾中 3:正在前往
    private int driScore;//司机评分 以10分为标准，一个司机有一个代驾订单评分5 分就代表这个代驾服务的好评率是50%
    /**
     * Whole metres; compareTo orders on this field and nothing else, so two drivers at the same
     * distance compare as equal whatever their other fields hold.
     */
    private int distance;//距离  米
    /**
     * Coordinates are kept as text, unlike the double x and y of the list model, so any arithmetic
     * on them needs parsing first.
     */
    private String x;
    private String y;
    /**
     * Both lists start null and the setters store the given reference, so an unset list must be
     * checked before iterating.
     */
    private List<NationalDriverCommentModel> commentMaps;
    private List<PhotosMapModel> photosMap;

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

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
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

    public List<NationalDriverCommentModel> getCommentMaps() {
        return commentMaps;
    }

    public void setCommentMaps(List<NationalDriverCommentModel> commentMaps) {
        this.commentMaps = commentMaps;
    }

    public List<PhotosMapModel> getPhotosMap() {
        return photosMap;
    }

    public void setPhotosMap(List<PhotosMapModel> photosMap) {
        this.photosMap = photosMap;
    }

    @Override
    public int compareTo(Object arg0) {
        // The cast is unchecked at compile time because Comparable is used without a type argument
        // here.
        NationalDriverDetailModel model = (NationalDriverDetailModel) arg0;
        // Returns the plain difference of distances: 300 against 1200 gives -900, so
        // Collections.sort puts the nearer driver first, and equal distances give 0.
        return this.getDistance() - model.getDistance();
    }

}

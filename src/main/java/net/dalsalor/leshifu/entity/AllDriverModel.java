/*
 * Describes one listed driver: id, name, photo, account, driving and service details, star level,
 * mobile number, position and distance. Comparing two drivers compares only their distance values,
 * so sorting a list puts the nearest first. Only the distance and its display text can be set
 * after the object exists.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

/**
 * Comparable is implemented in its raw form, so compareTo takes an Object and casts it.
 */
public class AllDriverModel implements Comparable, Serializable {
    private long driverId;
    private String name;
    private String photo;
    private String account;
    private String driverAge; // 驾龄
    private String insteadCount; // 代驾次数
    private String serviceContent;
    private String starLevel;
    private String mobile;
    private String x; // 经度
    private String y; // 纬度
    /**
     * This field is 0.0 until setDistance is called, so drivers that were never given a distance
     * sort ahead of every positive one.
     */
    private double distance;
    private String distanceStr;

    public long getDriverId() {
        return driverId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAccount() {
        return account;
    }

    public String getDriverAge() {
        return driverAge;
    }

    public String getInsteadCount() {
        return insteadCount;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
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

    @Override
    public int compareTo(Object arg0) {
        AllDriverModel model = (AllDriverModel) arg0;
        // Double.compare gives a total order, so 1.5 compared with 0.8 returns a positive value
        // and NaN sorts after every number. A null argument throws NullPointerException, and any
        // other type throws ClassCastException.
        return Double.compare(this.getDistance(), model.getDistance());
    }
}

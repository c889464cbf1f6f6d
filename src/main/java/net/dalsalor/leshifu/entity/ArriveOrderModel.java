/*
 * Holds one order: its id, the driver's id, source coordinates, member image and nickname, start
 * and end places, a cost label and the order time. A distance and its display text are set by
 * callers after the object exists. Every other field has a getter and no setter.
 */
package net.dalsalor.leshifu.entity;

public class ArriveOrderModel {
    private long orderId;
    private long driverId;
    /**
     * The source coordinates are doubles here, unlike the string coordinates in AllDriverModel.
     */
    private double srcX;
    private double srcY;
    private String memberImage;
    private String memberNickname;
    private String startPlace;
    private String endPlace;
    private String costLabel;
    /**
     * The order time is stored as a long, not as a formatted string.
     */
    private long orderTime;
    private double distance;
    private String distanceStr;

    public long getOrderId() {
        return orderId;
    }

    public long getDriverId() {
        return driverId;
    }

    public double getSrcX() {
        return srcX;
    }

    public double getSrcY() {
        return srcY;
    }

    public String getMemberImage() {
        return memberImage;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public String getCostLabel() {
        return costLabel;
    }

    public long getOrderTime() {
        return orderTime;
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
}

/*
 * Holds one coupon: id, title, serial number, description, status code, usage, add time and pass
 * time, readable through getters only.
 */
package net.dalsalor.leshifu.entity;

public class MyCouponModel {
    private long id;
    private String title;
    private String couponSn;
    private String description;
    private int status; // 1 可用 2 已使用 3 已过期
    private int usage;
    /**
     * Both addTime and passTime are longs, so both points in time are stored as numbers and any
     * formatting is left to the caller.
     */
    private long addTime;
    private long passTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCouponSn() {
        return couponSn;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public int getUsage() {
        return usage;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getPassTime() {
        return passTime;
    }
}

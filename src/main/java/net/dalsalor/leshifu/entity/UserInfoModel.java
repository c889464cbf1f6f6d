/*
 * Read-only snapshot of a user: driver id, account, mobile, name, nickname, image, invite code,
 * gender, coupon count, money and points balances, and the personal-setting fields. Every field is
 * exposed through a getter, and none has a setter.
 */
package net.dalsalor.leshifu.entity;

public class UserInfoModel {
    private long driverId;
    private String account;
    private String mobile;
    private String name;
    private String nickname;
    private String image;
    private String inviteCode;
    private int gender; // -1 未设置 0 女 1 男
    /**
     * coupon is a whole-number int, while the two balances below are doubles.
     */
    private int coupon;
    /**
     * money and points are doubles, so fractional balances carry binary floating-point rounding;
     * for example, 0.1 + 0.2 gives 0.30000000000000004 before any display formatting.
     */
    private double money;
    private double points;
    // 个人设置 (MySettingActivity): address, its extra line, contact, contact phone, level
    private String address;
    private String locate;
    private String contact;
    private String tel;
    private String level;

    public long getDriverId() {
        return driverId;
    }

    public String getAccount() {
        return account;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getGender() {
        return gender;
    }

    public int getCoupon() {
        return coupon;
    }

    public double getMoney() {
        return money;
    }

    public double getPoints() {
        return points;
    }

    public String getAddress() {
        return address;
    }

    public String getLocate() {
        return locate;
    }

    public String getContact() {
        return contact;
    }

    public String getTel() {
        return tel;
    }

    public String getLevel() {
        return level;
    }
}

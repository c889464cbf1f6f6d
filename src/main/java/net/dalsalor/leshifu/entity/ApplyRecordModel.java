/*
 * Read-only record of one application: an amount as text, a long add time, a name, a title and an
 * address, exposed through getters only.
 */
package net.dalsalor.leshifu.entity;

public class ApplyRecordModel {
    private String amount;
    private long addTime;
    private String name;
    private String title;
    private String address;

    public String getAmount() {
        return amount;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}

/*
 * Holds one order-state step as a time string and a description.
 */
package net.dalsalor.leshifu.entity;

public class OrderStateModel {
    private String time;
    private String description;

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }
}

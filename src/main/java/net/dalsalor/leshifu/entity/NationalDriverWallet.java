/*
 * Holds one wallet entry for a driver as four text values: an order number, income, information
 * text and a premium, each set and read through plain accessors. The amounts are Strings, so any
 * sum or comparison must parse them first.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

public class NationalDriverWallet implements Serializable {
    private String orderSn;
    private String income;
    private String information;
    private String premium;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }
}

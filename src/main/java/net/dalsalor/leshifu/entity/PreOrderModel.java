/*
 * Holds a pre-order quote as three ints, amount, plusFee and plusDis, which can be read but not
 * set.
 */
package net.dalsalor.leshifu.entity;

public class PreOrderModel {
    private int amount;
    private int plusFee;
    private int plusDis;

    public int getAmount() {
        return amount;
    }

    public int getPlusFee() {
        return plusFee;
    }

    public int getPlusDis() {
        return plusDis;
    }
}

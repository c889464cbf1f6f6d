/*
 * Serializable holder of a single int, which is 0 until assigned and is read through getTotal.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

public class ExtraDataModel implements Serializable {
    private int total; // 总条数

    public int getTotal() {
        return total;
    }
}

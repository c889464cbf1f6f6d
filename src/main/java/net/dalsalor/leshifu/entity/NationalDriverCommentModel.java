/*
 * Serializable entry made of a name, a color string and an int count, read through getters only.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

public class NationalDriverCommentModel implements Serializable {
    private String name;
    private String color;
    private int count;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }
}

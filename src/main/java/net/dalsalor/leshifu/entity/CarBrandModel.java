/*
 * Holds one car brand name, exposed through a getter only.
 */
package net.dalsalor.leshifu.entity;

public class CarBrandModel {
    private String name;

    public String getName() {
        return name;
    }
}

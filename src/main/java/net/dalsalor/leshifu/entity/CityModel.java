/*
 * Holds a city's numeric id and name, readable through getters only.
 */
package net.dalsalor.leshifu.entity;

public class CityModel {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Request params for random drivers: type and gender as strings, and randRows as an int.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsRandomDrivers extends BaseRequestParams {
    private String type;
    private String gender;
    private int randRows;

    public void setType(String type) {
        this.type = type;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRandRows(int randRows) {
        this.randRows = randRows;
    }
}

/*
 * List request params made of type, lat, lng and section strings plus a gender field.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsStarList extends BaseRequestParams {
    /**
     * The gender is an Integer rather than an int, so a null value stays distinct from 0.
     */
    private Integer gender; // null 不发送
    private String type;
    private String lat;
    private String lng;
    private String section;

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setSection(String section) {
        this.section = section;
    }
}

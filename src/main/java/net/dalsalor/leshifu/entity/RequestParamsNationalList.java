/*
 * Request params with a type and a position, given as lat and lng strings.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsNationalList extends BaseRequestParams {
    private String type;
    private String lat;
    private String lng;

    public void setType(String type) {
        this.type = type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}

/*
 * Request params with a driver id and a lat and lng position, all kept as strings, unlike the long
 * driverId in RequestParamsStarEvaluate.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsStarInfo extends BaseRequestParams {
    private String driverId;
    private String lat;
    private String lng;

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}

/*
 * Request params that name one activity by its string id, together with lat and lng position
 * strings.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsStarTimelineDetail extends BaseRequestParams {
    private String activityId;
    private String lat;
    private String lng;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}

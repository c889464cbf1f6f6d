/*
 * Request params carrying one position string, set through setPosition.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsAd extends BaseRequestParams {
    private String position;

    public void setPosition(String position) {
        this.position = position;
    }
}

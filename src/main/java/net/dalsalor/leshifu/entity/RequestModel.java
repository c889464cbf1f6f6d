/*
 * Envelope for one request: version, timestamp, device id and type, token, check code, method name
 * and a typed params object. Each field has only a setter, so the class is filled in field by
 * field before use.
 */
package net.dalsalor.leshifu.entity;

/**
 * T is bounded by BaseRequestParams, so the params slot accepts only its subclasses, such as
 * RequestParamsAd.
 */
public class RequestModel<T extends BaseRequestParams> {
    private String version;
    private String timestamp;
    private String deviceId;
    private String deviceType;
    private String token;
    private String checkCode;
    private String method;
    private T params;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(T params) {
        this.params = params;
    }
}

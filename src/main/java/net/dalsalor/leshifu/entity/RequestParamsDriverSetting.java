/*
 * Carries six driver profile settings as strings, on top of whatever BaseRequestParams supplies.
 * Callers fill it either with the no-argument constructor and setters, which leaves unset fields
 * null, or with the six-argument constructor.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsDriverSetting extends BaseRequestParams {
    private String nickname;
    private String photos;
    private String photo;
    private String slogan;
    /**
     * Ranges are kept as text, and nothing here parses them.
     */
    private String orderRange;
    private String genderRange;

    public RequestParamsDriverSetting() {}

    /**
     * Arguments are positional and all are String, so swapping photos and photo, or orderRange and
     * genderRange, compiles without complaint and stores the values in the wrong fields.
     */
    public RequestParamsDriverSetting(String nickname, String photos, String photo, String slogan, String orderRange, String genderRange) {
        this.nickname = nickname;
        this.photos = photos;
        this.photo = photo;
        this.slogan = slogan;
        this.orderRange = orderRange;
        this.genderRange = genderRange;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getOrderRange() {
        return orderRange;
    }

    public void setOrderRange(String orderRange) {
        this.orderRange = orderRange;
    }

    public String getGenderRange() {
        return genderRange;
    }

    public void setGenderRange(String genderRange) {
        this.genderRange = genderRange;
    }
}

/*
 * Serializable settings snapshot: nickname, slogan, main photo, a list of photo and thumbnail
 * pairs, and two int ranges, all read through getters.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;
import java.util.List;

public class NationalDriverSettingInfo implements Serializable {
    private String nickname;
    private String slogan;
    private String photo;
    /**
     * The elements are Serializable PhotosMapModel values. getPhotosMap hands back this same list
     * reference, and it is null if never assigned.
     */
    private List<PhotosMapModel> photosMap;
    private int orderRange;
    private int genderRange;

    public String getNickname() {
        return nickname;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getPhoto() {
        return photo;
    }

    public List<PhotosMapModel> getPhotosMap() {
        return photosMap;
    }

    public int getOrderRange() {
        return orderRange;
    }

    public int getGenderRange() {
        return genderRange;
    }
}

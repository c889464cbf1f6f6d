/*
 * Holds an advert's title, link and photo; it has getters only, so other classes can read these
 * fields but cannot set them.
 */
package net.dalsalor.leshifu.entity;

public class AdvertInfoModel {
    private String title;
    private String url;
    private String photo;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoto() {
        return photo;
    }
}

/*
 * Holds one news item: title, content, photo, link and a long add time, all read through getters,
 * with no setters.
 */
package net.dalsalor.leshifu.entity;

public class NewsModel {
    private String title;
    private String content;
    private String photo;
    private String url;
    private long addTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }

    public long getAddTime() {
        return addTime;
    }
}

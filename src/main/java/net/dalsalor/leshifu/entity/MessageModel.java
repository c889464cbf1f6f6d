/*
 * Holds one message: id, title, icon, link, add time and a read flag, each exposed through a
 * getter only.
 */
package net.dalsalor.leshifu.entity;

public class MessageModel {
    private long id;
    private String title;
    private String icon;
    private String url;
    private long addTime;
    /**
     * The read flag is an int rather than a boolean, so callers must compare getIsRead() against
     * numeric codes.
     */
    private int isRead; // 0 未读

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getIsRead() {
        return isRead;
    }
}

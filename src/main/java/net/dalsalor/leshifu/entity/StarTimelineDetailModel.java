/*
 * Holds one timeline entry's content text and its long add time.
 */
package net.dalsalor.leshifu.entity;

public class StarTimelineDetailModel {
    private String content;
    private long addTime;

    public String getContent() {
        return content;
    }

    public long getAddTime() {
        return addTime;
    }
}

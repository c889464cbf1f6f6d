/*
 * Holds one prize entry. Every field, including id and integral, is a String, so any numeric use
 * needs parsing by the caller.
 */
package net.dalsalor.leshifu.entity;

public class MyPrizeModel {
    private String id;
    private String title;
    private String url;
    private String image;
    private String integral;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getIntegral() {
        return integral;
    }
}

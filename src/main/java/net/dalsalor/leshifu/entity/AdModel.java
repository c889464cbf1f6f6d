/*
 * Plain holder of an advert's title, link and photo, using public mutable fields.
 */
package net.dalsalor.leshifu.entity;

public class AdModel {
    public String title;
    public String url;
    public String photo;
}

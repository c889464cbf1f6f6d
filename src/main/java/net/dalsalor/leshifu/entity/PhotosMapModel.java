/*
 * Serializable pair of a full photo and its thumbnail, both strings, with getters only.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

public class PhotosMapModel implements Serializable {
    private String photo;
    private String thumb;

    public String getPhoto() {
        return photo;
    }

    public String getThumb() {
        return thumb;
    }
}

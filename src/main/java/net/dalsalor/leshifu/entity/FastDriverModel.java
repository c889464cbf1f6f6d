/*
 * Every value is fixed in the constructor: an int star level, a star name, service text and an
 * image resource id. Only getters follow, so the values cannot change after construction.
 */
package net.dalsalor.leshifu.entity;

public class FastDriverModel {
    private int starLevel;
    private String starName;
    private String serviceContent;
    /**
     * The image is kept as an int resource id rather than as a URL string.
     */
    private int imageResId;

    public FastDriverModel(int starLevel, String starName, String serviceContent, int imageResId) {
        this.starLevel = starLevel;
        this.starName = starName;
        this.serviceContent = serviceContent;
        this.imageResId = imageResId;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public String getStarName() {
        return starName;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public int getImageResId() {
        return imageResId;
    }
}

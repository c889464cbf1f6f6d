/*
 * Search entry made of an address plus latitude and longitude strings, all set in the constructor
 * and read only through getters.
 */
package net.dalsalor.leshifu.entity;

public class SearchHistoryModel {
    private String address;
    private String latitude;
    private String longitude;

    public SearchHistoryModel(String address, String latitude, String longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}

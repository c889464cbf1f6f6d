package net.dalsalor.leshifu.entity;

import java.io.Serializable;

public class DriverActivitiesModel implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}

/*
 * Serializable holder of one activity's id and content, both strings, with getters only.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

public class DriverActivitiesModel implements Serializable {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}

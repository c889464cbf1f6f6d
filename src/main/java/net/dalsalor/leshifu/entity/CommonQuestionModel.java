/*
 * Holds one common question's long id and title, with getters and no setters.
 */
package net.dalsalor.leshifu.entity;

public class CommonQuestionModel {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

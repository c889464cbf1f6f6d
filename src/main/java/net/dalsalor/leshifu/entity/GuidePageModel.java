/*
 * Holds the three start-up guide image references as plain strings, which can be read through the
 * public fields or through their getters and setters.
 */
package net.dalsalor.leshifu.entity;

/**
 *         引导图model
 *
 */
public class GuidePageModel {

    /**
     * The public fields and the accessors share the same storage, so a write through either is
     * seen by the other; a page never set stays null.
     */
    public String start_page_1;//宣传图1
    public String start_page_2;//宣传图2
    public String start_page_3;//宣传图3

    public String getStart_page_1() {
        return start_page_1;
    }

    public void setStart_page_1(String start_page_1) {
        this.start_page_1 = start_page_1;
    }

    public String getStart_page_2() {
        return start_page_2;
    }

    public void setStart_page_2(String start_page_2) {
        this.start_page_2 = start_page_2;
    }

    public String getStart_page_3() {
        return start_page_3;
    }

    public void setStart_page_3(String start_page_3) {
        this.start_page_3 = start_page_3;
    }
}

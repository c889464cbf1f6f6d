package net.dalsalor.leshifu.entity;

import java.io.Serializable;

/**
 * Serializable record of one evaluation: an int rank, text content, a mobile number and a long add
 * time, readable through getters only.
 */
public class EvaluationModel implements Serializable {
    private int rank;
    private String content;
    private String mobile;
    private long addTime;

    public int getRank() {
        return rank;
    }

    public String getContent() {
        return content;
    }

    public String getMobile() {
        return mobile;
    }

    public long getAddTime() {
        return addTime;
    }
}

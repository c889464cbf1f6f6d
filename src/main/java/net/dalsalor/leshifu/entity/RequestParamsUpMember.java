/*
 * Member-update params fixed at construction: a nickname and an int gender, with no setters.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsUpMember extends BaseRequestParams {
    private String nickname;
    private int gender; // 0 女 1 男

    public RequestParamsUpMember(String nickname, int gender) {
        this.nickname = nickname;
        this.gender = gender;
    }
}

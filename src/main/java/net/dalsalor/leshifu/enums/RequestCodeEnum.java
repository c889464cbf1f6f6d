/*
 * Holds the response status -2 that CommonRequest treats as not logged in.
 */
package net.dalsalor.leshifu.enums;

public enum RequestCodeEnum {
    LOGINNOT(-2);
    
    public int code;

    private RequestCodeEnum(int code) {
        this.code = code;
    }
}

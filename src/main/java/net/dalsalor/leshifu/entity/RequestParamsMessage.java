/*
 * Request params holding the page number of a message list.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsMessage extends BaseRequestParams {
    private int page;

    public void setPage(int page) {
        this.page = page;
    }
}

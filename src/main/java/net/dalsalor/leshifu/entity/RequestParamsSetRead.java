/*
 * Request params that name one notice by its long id.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsSetRead extends BaseRequestParams {
    private long noticeId;

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }
}

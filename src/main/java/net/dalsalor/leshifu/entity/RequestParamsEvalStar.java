/*
 * Evaluation request params fixed at construction: order id, star, tags and comment, with no
 * setters to change them later.
 */
package net.dalsalor.leshifu.entity;

public class RequestParamsEvalStar extends BaseRequestParams {
    private long orderId;
    private String star; // 星级
    private String tags; // 选中标签序号，逗号分隔
    private String comment;

    public RequestParamsEvalStar(long orderId, String star, String tags, String comment) {
        this.orderId = orderId;
        this.star = star;
        this.tags = tags;
        this.comment = comment;
    }
}

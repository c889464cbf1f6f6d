/*
 * Names the kinds of order by integer codes 1 to 4, and find turns a code back into its type.
 */
package net.dalsalor.leshifu.enums;

/**
 * 订单类型
 */
public enum OrderTypeEnum {
    COMMON(1), FOLLOW(2), CRETE_GROUP_BUY(3), JOIN_GROUP_BUY(4);

    public int code;

    private OrderTypeEnum(int code) {
    	this.code = code;
    }
    
    public static OrderTypeEnum find(int code) {
    	if (code == COMMON.code)
    		return COMMON;
    	else if (code == FOLLOW.code)
    		return FOLLOW;
    	else if (code == CRETE_GROUP_BUY.code)
    		return CRETE_GROUP_BUY;
    	else if (code == JOIN_GROUP_BUY.code)
    		return JOIN_GROUP_BUY;
    	// Unknown codes such as 0 or 5 give null, so callers must check the result before using
    	// it.
    	return null;
    }
}

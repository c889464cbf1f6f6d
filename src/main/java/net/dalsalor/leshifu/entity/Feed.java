package net.dalsalor.leshifu.entity;

import java.io.Serializable;

/**
 * 交易返回报文
 * 
 */
public class Feed<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 返回错误码，-2:登录认证失败，大于0操作成功，-1为一般性错误，具体错误信息看msg
	 */
	public int code = 1;

	/**
	 * 错误消息,错误是需要显示的消息
	 */
	public String msg;

	/** 消息发送日期 */
	public String time;

	/** 签名 */
	public String mac;

	/** 批次号 */
	public String batch;
	
	/** status */
	public int status = 1;
	
	/** statusCode */
	public int statusCode = 1;

	/**
	 * 给接口固定好的转换类型，可以是list，JSONObject，对象等等
	 */
	public T data;
	public T content;

	/** header中的数据 */
	public ExtraDataModel extra;

	/** 请求成功失败*/
	public String success;
	
	/** 是否验证成功 */
	public boolean signRes = true;

	/**
	 * 判断业务是否处理成功
	 * 
	 * @return
	 */
	public boolean success() {
		return !"false".equals(success) && status > 0 && code > 0 && statusCode >= 0;
	}

	/**
	 * 判断本次请求结果是否正确
	 * 
	 * @return true success/false failed
	 */
	public boolean resSuccess() {
		return !"false".equals(success) && code >= 0;
	}

	/**
	 * 登录认证失败，或尝试登录失败
	 *
	 * @return true:login failed ,false:success
	 */
	public boolean loginFailed() {
		return code == -2;
	}

}

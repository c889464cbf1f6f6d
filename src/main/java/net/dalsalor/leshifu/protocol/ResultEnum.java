/*
 * Maps result field names and codes to Chinese descriptions, with a linear lookup from a code
 * string to its constant.
 */
package net.dalsalor.leshifu.protocol;

public enum ResultEnum {
	OK("200", "成功"),
	STATUS("code", "状态"),
	RESULT("result", "结果"),
/**
 * CODE reuses the code "code" of STATUS, so getByName("code") always returns STATUS, the earlier
 * constant in values().
 */
CODE("code", "结果代码"),
	MSG("msg", "结果信息");
	private ResultEnum(String code, String message) {
		this.code = code;
		this.message = message;
	}

	private final String code;
	private final String message;

	
	/**
	 * 获取枚举对象，给定code值，返回枚举对象
	 * @param code 结果代码
	 * @return 对应的枚举对象，没有则为null
	 */
	public static ResultEnum getByName(String code){
		for (ResultEnum resultCode : ResultEnum.values()) {
			if(resultCode.getCode().equals(code)){
				return resultCode;
			}
		}
		return null;
	}
	public String getCode() {
		return code;
	}



	public String getMessage() {
		return message;
	}

	
	
}

package com.talvirex.utils;

/**
 * TCRS 的一个字段：名称、类型（S 文本，I 整数，L 长整数，F 定点小数 ENOFloat，D 浮点数）和说明。
 */
public class TCRSField {

	public String fieldName;
	public char fieldType;
	public String FieldDesc;

	/**
	 * Package-private, so fields are created by code in com.talvirex.utils such as TCRS.buildMRS.
	 */
	TCRSField(String fieldName, char fieldType, String fieldDesc) {
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.FieldDesc = fieldDesc;
	}
}

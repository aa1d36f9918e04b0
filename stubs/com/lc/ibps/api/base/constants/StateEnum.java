// Replaces the maker's unpublished library class: the error states that the providers answer.
package com.lc.ibps.api.base.constants;

public enum StateEnum {

	ERROR_CODEGEN(6010000, "代码生成器变量操作失败"),
	ERROR_FORM(6020000, "表单操作失败"),
	ERROR_FORM_DATASET(6030000, "数据集操作失败"),
	ERROR_FORM_BIZ_DATATPL(6040000, "业务数据模版操作失败"),
	ERROR_FORM_DESIGN(6050000, "表单设计操作失败");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}

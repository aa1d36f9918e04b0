/*
 * Lists the form design modes, each with a string key returned by key(); BO, keyed "bo", is the
 * only mode.
 */
package com.lc.ibps.api.form.constants;

/**
 * 表单设计模式
 */
public enum FormMode {

	/** 基于业务对象 */
	BO("bo");

	private final String key;

	FormMode(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}

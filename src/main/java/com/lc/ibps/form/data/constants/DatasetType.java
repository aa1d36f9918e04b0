/*
 * Names the three dataset kinds; DatasetBuilderStrategyFactory matches a dataset's type string
 * exactly against these keys.
 */
package com.lc.ibps.form.data.constants;

/**
 * 数据集类型
 */
public enum DatasetType {

	TABLE("table"),
	VIEW("view"),
	SQL("sql");

	private final String key;

	DatasetType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}

/*
 * Read-only pair of a layout template's display name and key.
 */
package com.lc.ibps.form.data.vo;

/**
 * 表的布局模板
 */
public class TableTemplateVo {

	private String name;
	private String key;

	public TableTemplateVo(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}

/*
 * Plain mutable bean with id, alias and name. CustomDialogRepository finds rows of it by the
 * alias_ column.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 自定义对话框（表 form_custom_dialog）
 */
public class CustomDialogPo {

	private String id;
	private String alias;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

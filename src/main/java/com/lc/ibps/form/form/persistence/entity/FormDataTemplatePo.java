/*
 * Mutable bean for a data template. exportTemplate serializes it to XML, where each non-null
 * String property becomes one child element of a formDataTemplate item.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 业务数据模版（表 form_data_template）
 */
public class FormDataTemplatePo {

	private String id;
	private String key;
	private String name;
	private String formKey;
	/** 模版（JSON） */
	private String data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

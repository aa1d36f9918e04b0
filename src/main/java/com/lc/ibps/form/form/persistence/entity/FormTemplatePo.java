/*
 * Mutable bean for a form template with id, key, name, type and content. FormTemplateRepository
 * maps it to form_template and wraps it in FormTemplate domain objects.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单模板（表 form_template）
 */
public class FormTemplatePo {

	private String id;
	private String key;
	private String name;
	private String type;
	/** 模板内容（JSON字符串） */
	private String content;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

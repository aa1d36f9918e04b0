/*
 * Immutable link from a form to its business object. FormDefRepository builds it from a form
 * definition's id, boId and boCode.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单与业务对象的关联
 */
public class FormBoPo {

	private String formId;
	private String boId;
	private String boCode;

	public FormBoPo(String formId, String boId, String boCode) {
		this.formId = formId;
		this.boId = boId;
		this.boCode = boCode;
	}

	public String getFormId() {
		return formId;
	}

	public String getBoId() {
		return boId;
	}

	public String getBoCode() {
		return boCode;
	}
}

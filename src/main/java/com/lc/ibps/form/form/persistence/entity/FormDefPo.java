/*
 * Mutable bean for a form definition, holding its key, mode, business-object link and the design
 * JSON in data. FormDefRepository fills formBo only on cascading lookups. PoConverter skips formBo
 * as a non-simple property, so it is neither exported to XML nor read back.
 */
package com.lc.ibps.form.form.persistence.entity;

/**
 * 表单定义（表 form_def）
 */
public class FormDefPo {

	private String id;
	private String key;
	private String name;
	private String mode;
	private String boId;
	private String boCode;
	private String typeId;
	/** 表单设计（JSON） */
	private String data;
	/** 级联查询时的业务对象关联 */
	private FormBoPo formBo;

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

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getBoId() {
		return boId;
	}

	public void setBoId(String boId) {
		this.boId = boId;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public FormBoPo getFormBo() {
		return formBo;
	}

	public void setFormBo(FormBoPo formBo) {
		this.formBo = formBo;
	}
}

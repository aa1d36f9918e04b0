/*
 * Builds a form definition from its design JSON, mapping fields from the JSON and keeping the
 * whole string as the design.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.form.form.persistence.entity.FormDefPo;

/**
 * 表单定义构建
 */
public class FormDefBuilder {

	/** 由表单设计JSON构建表单，整个JSON保存为其设计 */
	public static FormDefPo buildFormDef(String data) {
		FormDefPo po = PoConverter.fromJson(data, FormDefPo.class);
		po.setData(data);
		return po;
	}
}

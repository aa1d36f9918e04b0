/*
 * Wraps a form's key and name with submitted data into one JSON string with the keys formKey,
 * formName and data.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import net.sf.json.JSONObject;

/**
 * 表单数据构建
 */
public class FormDefDataBuilder {

	/** 表单的key、名称与提交的数据 */
	public static String buildFormOptionData(FormDefPo formDefPo, String data) {
		JSONObject options = new JSONObject();
		options.put("formKey", formDefPo.getKey());
		options.put("formName", formDefPo.getName());
		options.put("data", data);
		return options.toString();
	}
}

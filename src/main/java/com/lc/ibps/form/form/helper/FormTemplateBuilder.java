package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

import net.sf.json.JSONObject;

/**
 * 表单模板构建
 */
public class FormTemplateBuilder {

	/**
	 * 由模板JSON构建模板，content 保存为JSON字符串
	 */
	public static FormTemplatePo buildFormTemplate(String data) {
		JSONObject json = JSONObject.fromObject(data);
		FormTemplatePo po = new FormTemplatePo();
		po.setId(JsonUtil.getString(json, "id"));
		po.setKey(JsonUtil.getString(json, "key"));
		po.setName(JsonUtil.getString(json, "name"));
		po.setType(JsonUtil.getString(json, "type"));
		po.setContent(JsonUtil.getString(json, "content"));
		return po;
	}
}

/*
 * Converts between a business data template's stored JSON and its entity: build keeps the full
 * JSON as the template's data, and buildData returns that JSON, optionally with buttons filtered
 * for the current user.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 业务数据模版构建
 */
public class FormDataTemplateBuilder {

	/** 由模版JSON构建模版，整个JSON保存 */
	public static FormDataTemplatePo build(String data) {
		FormDataTemplatePo po = PoConverter.fromJson(data, FormDataTemplatePo.class);
		// The full JSON is stored alongside the mapped fields, and buildData later reads it back
		// from here.
		po.setData(data);
		return po;
	}

	/**
	 * 模版的JSON；过滤权限时去掉 rights 列表不含当前用户的按钮
	 */
	public static String buildData(FormDataTemplatePo po, boolean isRightsFilter) {
		JSONObject data = JSONObject.fromObject(po.getData());
		JSONArray buttons = data.optJSONArray("buttons");
		if (isRightsFilter && buttons != null) {
			for (Iterator<?> it = buttons.iterator(); it.hasNext();) {
				JSONArray rights = ((JSONObject) it.next()).optJSONArray("rights");
				// A button with no rights list stays; one with a list, even an empty one, stays
				// only if the current user id is in it, so rights [u1] with user u2 removes it.
				if (rights != null && !rights.contains(ContextUtil.getCurrentUserId())) {
					// Removal goes through the iterator, which allows deleting while looping.
					it.remove();
				}
			}
			data.put("buttons", buttons);
		}
		return data.toString();
	}
}

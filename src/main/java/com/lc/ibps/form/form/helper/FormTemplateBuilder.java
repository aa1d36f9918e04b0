/*
 * Creates form template entities from JSON, and reads a stored template's content by id through a
 * repository bean looked up at call time.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;
import com.lc.ibps.form.form.repository.FormTemplateRepository;

/**
 * 表单模板构建
 */
public class FormTemplateBuilder {

	/**
	 * 由模板JSON构建模板，content 保存为JSON字符串
	 */
	public static FormTemplatePo buildFormTemplate(String data) {
		return PoConverter.fromJson(data, FormTemplatePo.class);
	}

	/** 表单模板的内容 */
	public static String getData(String formTemplateId) {
		// The repository is fetched from AppUtil on every call because the class has only static
		// methods.
		return AppUtil.getBean(FormTemplateRepository.class).get(formTemplateId).getContent();
	}
}

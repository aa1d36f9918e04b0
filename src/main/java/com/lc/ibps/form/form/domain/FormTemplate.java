/*
 * Domain object for form templates with no behaviour beyond the base class, which works through
 * the FormTemplateRepository passed in.
 */
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;
import com.lc.ibps.form.form.repository.FormTemplateRepository;

/**
 * 表单模板领域
 */
public class FormTemplate extends AbstractDomain<FormTemplatePo> {

	public FormTemplate(FormTemplateRepository formTemplateRepository) {
		super(formTemplateRepository);
	}
}

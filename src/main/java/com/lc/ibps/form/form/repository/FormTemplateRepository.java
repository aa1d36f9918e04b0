/*
 * Repository for form_template rows. newInstance wraps the repository in a FormTemplate domain
 * object, and it declares no queries of its own.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.repository.DomainRepository;
import com.lc.ibps.form.form.domain.FormTemplate;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

import org.springframework.stereotype.Repository;

/**
 * 表单模板仓库
 */
@Repository
public class FormTemplateRepository extends DomainRepository<FormTemplatePo, FormTemplate> {

	public FormTemplateRepository() {
		super(FormTemplatePo.class, "form_template");
	}

	@Override
	public FormTemplate newInstance() {
		return new FormTemplate(this);
	}
}

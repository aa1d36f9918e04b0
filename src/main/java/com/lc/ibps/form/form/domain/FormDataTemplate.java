/*
 * Domain object for business data templates that imports templates from an unpacked export
 * directory, saving each through the repository.
 */
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.helper.PoConverter;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;
import com.lc.ibps.form.form.repository.FormDataTemplateRepository;

/**
 * 业务数据模版领域
 */
public class FormDataTemplate extends AbstractDomain<FormDataTemplatePo> {

	public FormDataTemplate(FormDataTemplateRepository formDataTemplateRepository) {
		super(formDataTemplateRepository);
	}

	/** 导入目录下导出文件中的模版 */
	public void importTemplate(String unZipFilePath) throws Exception {
		// Records are saved one by one, so when a save fails, the ones before it have already been
		// saved.
		for (FormDataTemplatePo po : PoConverter.fromXml(unZipFilePath, "formDataTemplate", FormDataTemplatePo.class)) {
			repository.save(po);
		}
	}
}

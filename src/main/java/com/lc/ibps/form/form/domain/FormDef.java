/*
 * Domain object for form definitions. importForm saves each form read from an unpacked export.
 * saveCopy reads the source form by the bound id, checks the new key, rewrites the source design
 * JSON and saves through the base class.
 */
package com.lc.ibps.form.form.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.helper.PoConverter;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.FormDefRepository;

import net.sf.json.JSONObject;

/**
 * 表单定义领域
 */
public class FormDef extends AbstractDomain<FormDefPo> {

	private final FormDefRepository formDefRepository;

	public FormDef(FormDefRepository formDefRepository) {
		super(formDefRepository);
		this.formDefRepository = formDefRepository;
	}

	/** 导入目录下导出文件中的表单 */
	public void importForm(String unZipFilePath) throws Exception {
		for (FormDefPo po : PoConverter.fromXml(unZipFilePath, "formDef", FormDefPo.class)) {
			formDefRepository.save(po);
		}
	}

	/**
	 * 复制表单：数据的id为源表单，key与name为新表单的；保存后数据带新表单的id
	 */
	public void saveCopy() {
		FormDefPo copy = getData();
		FormDefPo source = formDefRepository.get(copy.getId());
		if (source == null) {
			throw new IllegalArgumentException("表单【" + copy.getId() + "】不存在");
		}
		// Checked before anything is changed, so a duplicate key leaves the bound data untouched.
		if (formDefRepository.isFormKeyExists(copy.getKey(), null)) {
			throw new IllegalArgumentException("表单Key【" + copy.getKey() + "】已经存在");
		}
		JSONObject design = JSONObject.fromObject(source.getData());
		// The source id is dropped from the design and key and name are overwritten, so the saved
		// design describes the new form; the rest of the design is kept.
		design.remove("id");
		design.put("key", copy.getKey());
		design.put("name", copy.getName());
		// Cleared only after the source lookup above, which needed it.
		copy.setId(null);
		// Mode, business object and category always come from the source, whatever the bound data
		// held.
		copy.setMode(source.getMode());
		copy.setBoId(source.getBoId());
		copy.setBoCode(source.getBoCode());
		copy.setTypeId(source.getTypeId());
		copy.setData(design.toString());
		save();
	}
}

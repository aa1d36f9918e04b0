/*
 * Reads form definitions by id or by key and derives their business-object links. The two-argument
 * getMainByFormKey attaches a FormBoPo built from the definition's own columns when cascading.
 * getByFormKey, getFormBoByFormId, getFormData and exportForm pass their lookups through existing,
 * which turns a missing form into an IllegalArgumentException naming the key or id.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.repository.DomainRepository;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.helper.PoConverter;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Repository;

/**
 * 表单定义仓库
 */
@Repository
public class FormDefRepository extends DomainRepository<FormDefPo, FormDef> {

	public FormDefRepository() {
		super(FormDefPo.class, "form_def");
	}

	@Override
	public FormDef newInstance() {
		return new FormDef(this);
	}

	/** 其他表单是否已用该key */
	public boolean isFormKeyExists(String formKey, String formDefId) {
		FormDefPo po = getMainByFormKey(formKey);
		// Comparing with the given id keeps a form from clashing with itself when it is saved
		// again. A null formDefId reports any form that already has the key as a clash.
		return po != null && !po.getId().equals(formDefId);
	}

	public FormDefPo getMainByFormKey(String formKey) {
		return getBy("key_", formKey);
	}

	/** 级联时带上业务对象关联 */
	public FormDefPo getMainByFormKey(String formKey, boolean isCascade) {
		FormDefPo po = getMainByFormKey(formKey);
		if (isCascade && po != null) {
			// The link is built from boId and boCode stored on the definition itself, so cascading
			// needs no extra query.
			po.setFormBo(new FormBoPo(po.getId(), po.getBoId(), po.getBoCode()));
		}
		return po;
	}

	public FormDefPo getByFormKey(String formKey) {
		return existing(getMainByFormKey(formKey, true), formKey);
	}

	public FormBoPo getFormBoByFormKey(String formKey) {
		return getByFormKey(formKey).getFormBo();
	}

	public FormBoPo getFormBoByFormId(String formDefId) {
		FormDefPo po = existing(get(formDefId), formDefId);
		return new FormBoPo(po.getId(), po.getBoId(), po.getBoCode());
	}

	public String getFormData(String formDefId) {
		return existing(get(formDefId), formDefId).getData();
	}

	/** 表单设计的字段 */
	public JSONArray getFields(String formKey) {
		// getByFormKey throws for an unknown key. optJSONArray yields null when fields is absent
		// or not an array, which becomes an empty array here.
		JSONArray fields = JSONObject.fromObject(getByFormKey(formKey).getData()).optJSONArray("fields");
		return fields == null ? new JSONArray() : fields;
	}

	public String exportForm(String[] formDefIds, Map<String, Boolean> exportMap) throws Exception {
		List<FormDefPo> list = new ArrayList<FormDefPo>();
		for (String id : formDefIds) {
			list.add(existing(get(id), id));
		}
		return PoConverter.toXml("formDef", list);
	}

	/**
	 * The message uses whatever was searched for, a key or an id, so callers can tell which lookup
	 * failed.
	 */
	private static FormDefPo existing(FormDefPo po, String keyOrId) {
		if (po == null) {
			throw new IllegalArgumentException("表单【" + keyOrId + "】不存在");
		}
		return po;
	}
}

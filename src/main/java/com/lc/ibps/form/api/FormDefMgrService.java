/*
 * Declares the write endpoints for form definitions under /form/def: save from a design string,
 * remove by ids, copy, and import or export. The read endpoints share /form/def in FormDefService,
 * so new paths must not clash with those.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 表单定义管理服务接口
 */
@RequestMapping("/form/def")
@ResponseBody
public interface FormDefMgrService {

	/**
	 * Takes the whole design JSON; FormDefBuilder.buildFormDef turns such a string into a
	 * FormDefPo.
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<String> save(String data);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] formDefIds);

	/**
	 * The bound FormDefPo carries the source form id with the new key and name, the input
	 * FormDef.saveCopy works from.
	 */
	@RequestMapping(value = "/copy", method = RequestMethod.POST)
	APIResult<Void> copy(FormDefPo formDefPo, BindingResult validatorResult);

	@RequestMapping(value = "/importForm", method = RequestMethod.POST)
	APIResult<Void> importForm(MultipartFile file);

	/**
	 * A GET returning Void, with the ids passed as an array parameter.
	 */
	@RequestMapping(value = "/exportForm", method = RequestMethod.GET)
	APIResult<Void> exportForm(String[] formDefIds);
}

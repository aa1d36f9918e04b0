/*
 * Declares the endpoints for form templates under /form/template: paged query, get by id, content
 * by id, save from a JSON string and remove by ids.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单模板服务接口
 */
@RequestMapping("/form/template")
@ResponseBody
public interface FormTemplateService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormTemplatePo>> query(APIRequest request);

	/**
	 * Returns only the template content as a String, the same value FormTemplateBuilder.getData
	 * reads from the stored template.
	 */
	@RequestMapping(value = "/getContent", method = RequestMethod.GET)
	APIResult<String> getContent(String formTemplateId);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormTemplatePo> get(String formTemplateId);

	/**
	 * FormTemplateBuilder.buildFormTemplate converts such a JSON string into a FormTemplatePo.
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(String data);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] formTemplateIds);
}

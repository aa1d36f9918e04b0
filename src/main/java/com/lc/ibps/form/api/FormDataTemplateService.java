/*
 * Declares the endpoints for business data templates under /form/data/template: querying and
 * fetching templates, import and export, saving and removing them, and reading, uploading and
 * saving the business data a template works with. Files travel as MultipartFile in POST requests;
 * most other inputs are ids, keys, versions or raw JSON strings.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 业务数据模版服务接口
 */
@RequestMapping("/form/data/template")
@ResponseBody
public interface FormDataTemplateService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormDataTemplatePo>> query(APIRequest request);

	@RequestMapping(value = "/exportData", method = RequestMethod.POST)
	APIResult<Map<String, Object>> exportData(APIRequest request);

	/**
	 * Takes the same template id and returns the same type as getById.
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormDataTemplatePo> get(String formDataTemplateId);

	@RequestMapping(value = "/getById", method = RequestMethod.GET)
	APIResult<FormDataTemplatePo> getById(String formDataTemplateId);

	/**
	 * Returns the template's JSON as a String rather than the entity.
	 */
	@RequestMapping(value = "/getBuildDataById", method = RequestMethod.GET)
	APIResult<String> getBuildDataById(String formDataTemplateId, boolean isRightsFilter);

	/**
	 * A GET that returns Void, so the export is not carried in the APIResult body.
	 */
	@RequestMapping(value = "/exportTemplate", method = RequestMethod.GET)
	APIResult<Void> exportTemplate(String[] formDataTemplateIds);

	@RequestMapping(value = "/importTemplate", method = RequestMethod.POST)
	APIResult<Void> importTemplate(MultipartFile file);

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<String> save(String data);

	/**
	 * Unlike remove, this takes a business object code and a version besides the ids.
	 */
	@RequestMapping(value = "/removeFormData", method = RequestMethod.POST)
	APIResult<Void> removeFormData(String[] formDataTemplateIds, String boCode, Integer version);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] formDataTemplateIds);

	/**
	 * Answers with a nested list of strings built from the uploaded file.
	 */
	@RequestMapping(value = "/upload", method = RequestMethod.POST)
	APIResult<List<List<String>>> upload(MultipartFile file);

	@RequestMapping(value = "/queryTreeData", method = RequestMethod.POST)
	APIResult<List<?>> queryTreeData(APIRequest request);

	@RequestMapping(value = "/queryDataTable", method = RequestMethod.POST)
	APIResult<APIPageList<?>> queryDataTable(APIRequest request);

	/**
	 * Looks up one record by version, business id and code together.
	 */
	@RequestMapping(value = "/getDataObject", method = RequestMethod.GET)
	APIResult<IDataObject> getDataObject(Integer version, String bizId, String code);

	@RequestMapping(value = "/saveUpload", method = RequestMethod.POST)
	APIResult<String> saveUpload(String formKey, String data);

	/**
	 * Takes the form key, business object code, primary key value, JSON data and version in one
	 * call.
	 */
	@RequestMapping(value = "/saveFormData", method = RequestMethod.POST)
	APIResult<String> saveFormData(String formKey, String boCode, String pk, String data, Integer version);
}

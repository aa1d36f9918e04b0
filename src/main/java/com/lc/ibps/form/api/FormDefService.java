/*
 * Declares the read and design endpoints for form definitions under /form/def, next to the write
 * endpoints in FormDefMgrService. Several take a mode string with business object codes, and their
 * parameters line up with IFormbuilderStrategy, which has one implementation per design mode:
 * getPk takes boCode and boDefId like the strategy's getPk, and buildTree matches buildTableTree.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单定义查询服务接口
 */
@RequestMapping("/form/def")
@ResponseBody
public interface FormDefService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<FormDefPo>> query(APIRequest request);

	/**
	 * FormDef.saveCopy uses the repository form of this check with a null form id when testing a
	 * new key.
	 */
	@RequestMapping(value = "/isFormKeyExists", method = RequestMethod.GET)
	APIResult<Boolean> isFormKeyExists(String formKey, String formDefId);

	@RequestMapping(value = "/getMainByFormKey", method = RequestMethod.GET)
	APIResult<FormDefPo> getMainByFormKey(String formKey, boolean isCascade);

	@RequestMapping(value = "/getFormBoByFormKey", method = RequestMethod.GET)
	APIResult<FormBoPo> getFormBoByFormKey(String formKey);

	@RequestMapping(value = "/getFormBoByFormId", method = RequestMethod.GET)
	APIResult<String> getFormBoByFormId(String formDefId, String mode);

	@RequestMapping(value = "/getPk", method = RequestMethod.GET)
	APIResult<String> getPk(String boCode, String boDefId, String mode);

	/**
	 * Takes both a form id and a business object code; IFormbuilderStrategy.getData falls back to
	 * the object's default design when no form id is given.
	 */
	@RequestMapping(value = "/design", method = RequestMethod.GET)
	APIResult<String> design(String formDefId, String boCode, String buildMode, String mode, String template);

	@RequestMapping(value = "/getbuildFormData", method = RequestMethod.GET)
	APIResult<String> getbuildFormData(String formDefId, String mode);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<FormDefPo> get(String formDefId);

	@RequestMapping(value = "/getFormData", method = RequestMethod.GET)
	APIResult<String> getFormData(String formDefId);

	@RequestMapping(value = "/customDialog", method = RequestMethod.GET)
	APIResult<String> customDialog(String alias);

	/**
	 * Takes a script string and returns its value as a plain Object.
	 */
	@RequestMapping(value = "/getScriptValue", method = RequestMethod.GET)
	APIResult<Object> getScriptValue(String script);

	@RequestMapping(value = "/getTableList", method = RequestMethod.GET)
	APIResult<List<Map<String, String>>> getTableList(String tableName);

	@RequestMapping(value = "/getFields", method = RequestMethod.GET)
	APIResult<String> getFields(String formKey);

	/**
	 * Returns TableTreeVo nodes, a flat list linked by parentId.
	 */
	@RequestMapping(value = "/buildTree", method = RequestMethod.GET)
	APIResult<List<TableTreeVo>> buildTree(String boCode, String mode, String boDefId);

	@RequestMapping(value = "/genTemplate", method = RequestMethod.GET)
	APIResult<String> genTemplate(String formDefId, String mode);

	/**
	 * Returns a loose map rather than a typed object.
	 */
	@RequestMapping(value = "/selectTableTemplate", method = RequestMethod.GET)
	APIResult<Map<String, Object>> selectTableTemplate(String boCode, String mode);
}

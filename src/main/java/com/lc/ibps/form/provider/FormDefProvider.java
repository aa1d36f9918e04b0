/*
 * Exposes form-definition management as API operations, each of which wraps one repository,
 * strategy or helper call in an APIResult. Every public method builds a result, runs its call
 * inside try, and on any Exception sets the ERROR_FORM state and text, the exception message as
 * cause, and logs under a path-like tag. Design, tree, key and template operations pick an
 * IFormbuilderStrategy from FormbuilderStrategyFactory by the mode string. Export and import stage
 * files under the AppFileUtil temp path and remove them in finally blocks. Private helpers supply
 * dictionary-backed template lists, the fixed export option map and a string map parsed from a
 * JSON template.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;
import com.lc.ibps.common.cat.repository.DictionaryRepository;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;
import com.lc.ibps.form.api.FormDefMgrService;
import com.lc.ibps.form.api.FormDefService;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.vo.TableTemplateVo;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.helper.FormDefBuilder;
import com.lc.ibps.form.form.helper.FormTemplateBuilder;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.CustomDialogRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.strategy.form.FormbuilderStrategyFactory;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 表单定义管理 服务
 */
@Api(tags = "表单定义管理", value = "表单定义管理")
@Service
public class FormDefProvider extends GenericProvider implements FormDefService, FormDefMgrService {

	/**
	 * Used by most operations here for form lookup, key checks, export and creating FormDef domain
	 * objects.
	 */
	@Resource
	private FormDefRepository formDefRepository;
	/**
	 * Read only by customDialog, to look a dialog up by alias.
	 */
	@Resource
	private CustomDialogRepository customDialogRepository;
	/**
	 * Table metadata source, used only by getTableList to find tables by name.
	 */
	@Resource
	private ITableMeta tableMeta;
	/**
	 * Used only by genTemplate, which looks a table model up by the form's bo code.
	 */
	@Resource
	private ITableModelService tableModelService;
	/**
	 * Used only by buildTemplate to read template entries by dictionary type key.
	 */
	@Resource
	private DictionaryRepository dictionaryRepository;

	/**
	 * 表单定义查询
	 *
	 * @param request 分页条件查询请求
	 */
	@ApiOperation(value = "表单管理列表(分页条件查询)数据", notes = "表单管理列表(分页条件查询)数据")
	public APIResult<APIPageList<FormDefPo>> query(@ApiParam(name="request", value="传入查询请求json字符串", required=true) @RequestBody(required=true ) APIRequest request) {
		APIResult<APIPageList<FormDefPo>> result = new APIResult<APIPageList<FormDefPo>>();
		try {
			// getQuerFilter is inherited from GenericProvider and turns the request JSON into the
			// filter the repository query consumes.
			QueryFilter queryFilter = getQuerFilter(request);
			List<FormDefPo> formDefPos = formDefRepository.query(queryFilter);
			// The queried list is wrapped into the API page type here; any paging information
			// comes from that inherited helper.
			APIPageList<FormDefPo> pageList = getAPIPageList(formDefPos);
			result.setData(pageList);
		} catch (Exception e) {
			// On failure no data is set; callers tell errors apart from success by the ERROR_FORM
			// state code, with the exception message carried as cause.
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/query", e);
		}
		return result;
	
	}
	
	/**
	 * 判断key是否存在
	 * 
	 * @param formKey  表单key  String
	 * @param formDefId 表单实体id String
	 */
	@ApiOperation(value = "判断key是否存在", notes = "判断key是否存在")
	public APIResult<Boolean> isFormKeyExists(@ApiParam(name="formKey", value="表单key", required=true)@RequestParam(name="formKey", required=true) String formKey, 
			@ApiParam(name="formDefId", value="表单实体id", required=true)@RequestParam(name="formDefId", required=true) String formDefId){
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			// Both the key and the form id go to the repository; save makes the same call with the
			// key and id of the form it is about to store.
			boolean isExists = formDefRepository.isFormKeyExists(formKey, formDefId);
			result.setData(isExists);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/isFormKeyExists", e);
		}
		return result;
	}
	
	/**
	 * 根据表单key获取表单对象数据。
	 * 
	 * @param formKey	表单key	String
	 * @param isCascade	是否级联查询	boolean
	 */
	@ApiOperation(value = "根据表单key获取表单对象数据。", notes = "根据表单key获取表单对象数据。")
	public APIResult<FormDefPo> getMainByFormKey(@ApiParam(name="formKey", value="表单key", required=true)@RequestParam(name="formKey", required=true) String formKey, 
			@ApiParam(name="isCascade", value="是否级联查询", required=false)@RequestParam(name="isCascade", required=false, defaultValue="false") boolean isCascade){
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();
		try {
			FormDefPo formDefPo  = null;
			// With isCascade false the one-argument overload runs; the two-argument overload is
			// only ever called with true.
			if(isCascade){
				formDefPo = formDefRepository.getMainByFormKey(formKey, isCascade);
			}else{
				formDefPo = formDefRepository.getMainByFormKey(formKey);
			}
			result.setData(formDefPo);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getMainByFormKey", e);
		}
		return result;
	}
	
	/**
	 * 通过表单key获取表单和bo信息
	 * 
	 * @param formKey	表单key	String
	 */
	@ApiOperation(value = "通过表单key获取表单和bo信息", notes = "通过表单key获取表单和bo信息")
	public APIResult<FormBoPo> getFormBoByFormKey(@ApiParam(name="formKey", value="表单key", required=true)@RequestParam(name="formKey", required=true) String formKey){
		APIResult<FormBoPo> result = new APIResult<FormBoPo>();
		try {
			// Whatever the repository returns, including a missing form, is set as data without
			// further checks.
			FormBoPo formBo  = formDefRepository.getFormBoByFormKey(formKey);
			result.setData(formBo);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getFormBoByFormKey", e);
		}
		return result;
	}
	
	
	/**
	 * 根据传入表单Id查询，并返回主表数据
	 * 
	 * @param formDefId	表单实体id	String
	 * @param mode	设计模式	String
	 */
	@ApiOperation(value = "根据传入表单Id查询，并返回主表数据", notes = "根据传入表单Id查询，并返回主表数据")
	public APIResult<String> getFormBoByFormId(@ApiParam(name="formDefId", value="表单实体id", required=true) @RequestParam(name="formDefId", required=true) String formDefId, 
			@ApiParam(name="mode", value="设计模式", required=true) @RequestParam(name="mode", required=true) String mode){
		APIResult<String> result = new APIResult<String>();
		try {
			// If no form/bo link is found, formBo is null and getBoCode throws, which ends in the
			// ERROR_FORM result.
			FormBoPo formBo  = formDefRepository.getFormBoByFormId(formDefId);
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			String data = formbuilderStrategy.getData(formBo.getBoCode(), formDefId);
			result.setData(data);
			// Besides the strategy's data string, the bo code and bo id are returned as named
			// variables so the caller gets both from one call.
			result.addVariable("boCode", formBo.getBoCode());
			result.addVariable("boId", formBo.getBoId());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getFormBoByFormId", e);
		}
		return result;
	}
	
	/**
	 * 根据传入bo信息查询，并返回bo字段名
	 * 
	 * @param boCode	bo定义CODE	String
	 * @param boDefId	bo定义ID	String
	 * @param mode	设计模式	String
	 */
	@ApiOperation(value = "根据传入bo信息查询，并返回bo字段名", notes = "根据传入bo信息查询，并返回bo字段名")
	public APIResult<String> getPk(@ApiParam(name="boCode", value="bo定义CODE", required=true) @RequestParam(name="boCode", required=true) String boCode, 
			@ApiParam(name="boDefId", value="bo定义ID", required=true) @RequestParam(name="boDefId", required=true) String boDefId,
			@ApiParam(name="mode", value="设计模式", required=true) @RequestParam(name="mode", required=true) String mode){
		APIResult<String> result = new APIResult<String>();
		try {
			// The mode string alone selects the strategy that resolves the primary key for the
			// given bo code and definition id.
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			String pk = formbuilderStrategy.getPk(boCode, boDefId);
			result.setData(pk);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getPk", e);
		}
		return result;
	}
	
	/**
	 * 表单定义设计数据
	 * 
	 * @param formDefId 表单实体id String
	 * @param boCode bo定义CODE String
	 * @param buildMode 表单构建模式   String
	 * @param mode 设计模式 String
	 * @param template 模板信息 String
	 */
	@ApiOperation(value = "表单定义设计数据", notes = "表单定义设计数据")
	public APIResult<String> design(@ApiParam(name="formDefId", value="表单实体id", required=false) @RequestParam(name="formDefId", required=false) String formDefId, 
			@ApiParam(name="boCode", value="bo定义CODE", required=false) @RequestParam(name="boCode", required=false, defaultValue="") String boCode,
			@ApiParam(name="buildMode", value="表单构建模式", required=false) @RequestParam(name="buildMode", required=false) String buildMode,
			@ApiParam(name="mode", value="设计模式", required=false) @RequestParam(name="mode", required=false, defaultValue="bo") String mode,
			@ApiParam(name="template", value="模板信息", required=false) @RequestParam(name="template", required=false, defaultValue="") String template){
		APIResult<String> result = new APIResult<String>();
		String data = "";
		try {
			// For an existing form the stored mode replaces the mode parameter, so the caller's
			// mode has no effect on this branch; a missing form makes po null and the call fails
			// with ERROR_FORM.
			if (StringUtil.isNotEmpty(formDefId)) {
				FormDefPo po = formDefRepository.get(formDefId);
				mode = po.getMode();
				IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
				data = formbuilderStrategy.getData(boCode, formDefId);
			}else{
				// New-form branch: buildMode "template" or "table" (case-insensitive) is honoured
				// only with a non-empty template; any other combination leaves data empty.
				if (BeanUtils.isNotEmpty(buildMode)) {
					if ("template".equalsIgnoreCase(buildMode)&& StringUtil.isNotEmpty(template)) {
						data = FormTemplateBuilder.getData(template);
					}else if("table".equalsIgnoreCase(buildMode) && StringUtil.isNotEmpty(template)){
						IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
						// The template arrives URL-encoded; for example
						// %7B%22main%22%3A%22t1%22%7D decodes to {"main":"t1"} and becomes a map
						// with main mapped to t1.
						Map<String, String> templateMap = getTemplateMap(URLDecoder.decode(template, "UTF-8"));
						data = formbuilderStrategy.getDefaultData(boCode, templateMap);
					}
				}
				// Fallback when no builder produced data, including an empty template or a builder
				// that returned an empty string: the strategy builds data from boCode with the
				// empty or null formDefId.
				if(StringUtil.isEmpty(data)){
					IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
					data = formbuilderStrategy.getData(boCode, formDefId);
				}
			}
			result.setData(data);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/design", e);
		}
		return result;
	}
	
	/**
	 * 构建表单数据JSON
	 * 
	 * @param formDefId	表单实体id	String
	 * @param mode	设计模式	String
	 */
	@ApiOperation(value = "构建表单数据JSON", notes = "根据传入id查询和设计模式构建表单数据JSON")
	public APIResult<String> getbuildFormData(@ApiParam(name="formDefId", value="表单实体id", required=true) @RequestParam(name="formDefId", required=true) String formDefId, 
			@ApiParam(name="mode", value="设计模式", required=false) @RequestParam(name="mode", required=false, defaultValue="bo") String mode){
		APIResult<String> result = new APIResult<String>();
		try {
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// The bo code is passed as null, so the form id alone identifies the form here, unlike
			// design which forwards boCode.
			String data = formbuilderStrategy.getData(null, formDefId);
			result.setData(data);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getbuildFormData", e);
		}
		return result;
	}
	
	
	
	/**
	 * 根据传入id查询表单数据
	 * 
	 * @param formDefId	表单实体id	String
	 */
	@ApiOperation(value = "根据传入id查询表单数据", notes = "根据传入id查询表单数据")
	public APIResult<FormDefPo> get(@ApiParam(name="formDefId", value="表单实体id", required=true) @RequestParam(name="formDefId", required=true) String formDefId){
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();
		try {
			// Returns the stored definition as is; a missing id yields whatever the repository
			// gives, with success state.
			FormDefPo po = formDefRepository.get(formDefId);
			result.setData(po);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/get", e);
		}
		return result;
	}
	
	/**
	 * 获取表单数据
	 * 
	 * @param formDefId 表单实体id String
	 */
	@ApiOperation(value = "获取表单数据", notes = "获取表单数据")
	public APIResult<String> getFormData(@ApiParam(name="formDefId", value="表单实体id", required=true)@RequestParam(name="formDefId", required=true) String formDefId){
		APIResult<String> result = new APIResult<String>();
		try {
			// Form data comes straight from the repository as a string, with no strategy involved.
			String data =formDefRepository.getFormData(formDefId);
			result.setData(data);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getFormData", e);
		}
		return result;
	}
	
	
	/**
	 * 设置自定义对话框
	 * 
	 * @param alias 对话框别名 String
	 */
	@ApiOperation(value = "设置自定义对话框", notes = "设置自定义对话框")
	public APIResult<String> customDialog(@ApiParam(name="alias", value="对话框别名", required=true)@RequestParam(name="alias", required=true) String alias){
		APIResult<String> result = new APIResult<String>();
		try {
			// Only reads a dialog by alias; nothing is written despite the operation's
			// description.
			CustomDialogPo customDialog = customDialogRepository.getByAlias(alias);
			// json-lib serializes the dialog object's bean properties into a JSON string, so the
			// data is text rather than a nested object.
			String data = JSONObject.fromObject(customDialog).toString();
			result.setData(data);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/customDialog", e);
		}
		return result;
	}
	
	
	
	
	/**
	 * 获取脚本的值
	 * 
	 * @param script 脚本数据 String
	 */
	@ApiOperation(value = "获取脚本的值", notes = "获取脚本的值")
	public APIResult<Object> getScriptValue(@ApiParam(name="script", value="脚本数据", required=true)@RequestParam(name="script", required=true) String script){
		APIResult<Object> result = new APIResult<Object>();
		// vars stays null, so the script runs with no bound variables.
		Map<String, Object> vars = null;
		Object value = null;
		try {
			// The Groovy engine bean is fetched from the application context on each call rather
			// than injected as a field.
			GroovyScriptEngine groovyScriptEngine = AppUtil.getBean(GroovyScriptEngine.class);
			value = groovyScriptEngine.executeObject(script, vars);
			result.setData(value);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getScriptValue", e);
		}
		return result;
	}
	
	/**
	 * 获取表列表
	 * 
	 * @param tableName 表名 String
	 */
	@ApiOperation(value = "获取表列表", notes = "获取表列表")
	public APIResult<List<Map<String, String>>> getTableList(@ApiParam(name="tableName", value="表名", required=true)@RequestParam(name="tableName", required=true) String tableName){
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			// The metadata lookup returns a map of tables matching the name; TableDataBuilder
			// reshapes it into a list of maps for the response.
			Map<String, String> tableMap = tableMeta.getTablesByName(tableName);
			List<Map<String, String>> rs = TableDataBuilder.buildTable(tableMap);
			result.setData(rs);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getTableList", e);
		}
		return result;
	}
	
	/**
	 * 获取表单字段
	 * 
	 * @param formKey 表单key String
	 */
	@ApiOperation(value = "获取表单字段", notes = "获取表单字段")
	public APIResult<String> getFields(@ApiParam(name="formKey", value="表单key", required=true)@RequestParam(name="formKey", required=true) String formKey){
		APIResult<String> result = new APIResult<String>();
		try {
			// The JSON array is returned as its string form; a null array would throw here and end
			// in ERROR_FORM.
			JSONArray fields = formDefRepository.getFields(formKey); 
			result.setData(fields.toString());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/getFields", e);
		}
		return result;
	}
	
	/**
	 * 构建树
	 * 
	 * @param boCode bo定义code String
	 * @param mode 设计模式 String
	 * @param boDefId BO定义ID
	 */
	@ApiOperation(value = "构建树", notes = "构建树")
	public APIResult<List<TableTreeVo>> buildTree(@ApiParam(name="boCode", value="bo定义code", required=true) @RequestParam(name="boCode", required=true) String boCode,
													@ApiParam(name="mode", value="设计模式", required=false) @RequestParam(name="mode", required=false, defaultValue="bo") String mode,
													@ApiParam(name="boDefId", value="bo定义Id", required=true) @RequestParam(name="boDefId", required=true) String boDefId){
		APIResult<List<TableTreeVo>> result = new APIResult<List<TableTreeVo>>();
		try {
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// The tree of tables for the bo is built entirely by the strategy chosen by mode,
			// which defaults to bo.
			List<TableTreeVo> tableTrees = formbuilderStrategy.buildTableTree(boCode, boDefId);
			result.setData(tableTrees);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/buildTree", e);
		}
		return result;
	}
	
	/**
	 * 生成模版
	 * 
	 * @param formDefId 表单实体id String
	 * @param mode 设计模式 String
	 */
	@ApiOperation(value = "生成模版", notes = "生成模版")
	public APIResult<String> genTemplate(@ApiParam(name="formDefId", value="表单实体id", required=true) @RequestParam(name="formDefId", required=true) String formDefId,
													@ApiParam(name="mode", value="设计模式", required=false) @RequestParam(name="mode", required=false, defaultValue="bo") String mode){
		APIResult<String> result = new APIResult<String>();
		String html ="";
		try {
			// The form's bo code doubles as the table name for the table model lookup, so the bo
			// code must match a known table.
			FormBoPo formBoPo = formDefRepository.getFormBoByFormId(formDefId);
			TableModel tableModel = tableModelService.getByTableName(formBoPo.getBoCode());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tableModel", tableModel);
			// containHeader is always true here, so every generated template is requested with its
			// header part.
			params.put("containHeader", true);
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// Form data is built first from the form id alone, then rendered to HTML by the same
			// strategy with the table model parameters.
			String data = formbuilderStrategy.getData(null, formDefId);
			html = formbuilderStrategy.buildFormTemplate(data, params);
			result.setData(html);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/genTemplate", e);
		}
		return result;
	}
	
	/**
	 * 选择表模版
	 * 
	 * @param boCode BO定义CODE String
	 * @param mode 设计模式 String
	 */
	@ApiOperation(value = "选择表模版", notes = "选择表模版")
	public APIResult<Map<String, Object>> selectTableTemplate(@ApiParam(name="boCode", value="bo定义code", required=true) @RequestParam(name="boCode", required=true) String boCode,
													@ApiParam(name="mode", value="设计模式", required=false) @RequestParam(name="mode", required=false, defaultValue="bo") String mode){
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		try {
			Map<String, Object> map= new HashMap<String, Object>();
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// If the strategy finds no table for the bo code, tableVo is null and getSubTableList
			// throws.
			TableVo tableVo = formbuilderStrategy.getTableVo(boCode);
			map.put("tableVo",tableVo);
			List<TableVo> subTables = tableVo.getSubTableList();
			map.put("subTables",subTables);
			//主表模板
			List<TableTemplateVo> mainTableTemplates = buildTemplate("layerTemplate");
			map.put("mainTableTemplates",mainTableTemplates);
			//子表模版
			List<TableTemplateVo> subTableTemplates = buildTemplate("subTemplate");
			map.put("subTableTemplates",subTableTemplates);
			result.setData(map);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/selectTableTemplate", e);
		}
		return result;
	}
	
	/**
	 * 构建模板数据
	 * 
	 * @param typeKey 字典分类key
	 * @return 模板列表
	 */
	private List<TableTemplateVo> buildTemplate(String typeKey) {
		// Returns an empty list, never null, when the dictionary has no entries for the type key.
		List<TableTemplateVo> tableTemplates = new ArrayList<TableTemplateVo>();
		List<DictionaryPo> list = dictionaryRepository.findByTypeKey(typeKey);
		if(BeanUtils.isEmpty(list)) return tableTemplates;
		TableTemplateVo tableTemplateVo;
		for(DictionaryPo dictionaryPo : list){
			// Each dictionary entry maps to one template option built from its name and key,
			// keeping the repository's order.
			tableTemplateVo = new TableTemplateVo(dictionaryPo.getName(), dictionaryPo.getKey());
			tableTemplates.add(tableTemplateVo);
		}
		return tableTemplates;
	}
	
	/**
	 * 保存表单数据
	 * 
	 * @param data 表单数据 String
	 */
	@ApiOperation(value = "保存表单数据", notes = "保存表单数据")
	public APIResult<String> save(@ApiParam(name="data", value="表单数据", required=true)@RequestParam(name="data", required=true) String data){
		APIResult<String> result = new APIResult<String>();
		String message = "";
		int resultMessage = 0;
		try {
			// FormDefBuilder parses the submitted data string into a form definition before
			// anything is stored.
			FormDefPo formDefPo = FormDefBuilder.buildFormDef(data);
			boolean isExists = formDefRepository.isFormKeyExists(formDefPo.getKey(), formDefPo.getId());
			// A duplicate key is not treated as an error: state stays at its default and only the
			// message reports the existing key, with no id variable added.
			if(isExists){
				message = "表单Key【"+formDefPo.getKey()+"】已经存在";
			}else{
				// The parsed definition is wrapped in a domain object whose save persists it; the
				// resulting id is returned as a variable.
				FormDef formDef = formDefRepository.newInstance(formDefPo);
				formDef.save();
				message = "保存表单定义成功";
				result.addVariable("id", formDef.getId());
			}
			result.setMessage(message);			
			// resultMessage is never changed, so data is "0" in both branches; success and
			// duplicate differ only in message and the id variable.
			result.setData(String.valueOf(resultMessage));
			
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/save", e);
		}
		return result;
	}
	
	/**
	 * 删除(批量)
	 * 
	 * @param formDefIds 表单定义id数组  String
	 */
	@ApiOperation(value = "删除(批量)", notes = "删除表单定义数据")
	public APIResult<Void> remove(@ApiParam(name="formDefIds", value="表单定义id数组", required=true)@RequestParam(name="formDefIds", required=true) String[] formDefIds){
		APIResult<Void> result = new APIResult<Void>();
		try {
			// A blank domain instance is enough here because deleteByIds works from the id array
			// alone.
			FormDef formDef = formDefRepository.newInstance();
			formDef.deleteByIds(formDefIds);
			result.setMessage("删除表单定义成功");
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/remove", e);
		}
		return result;
	}
	
	/**
	 * 导出表单
	 * 
	 * @param formDefIds 业务数据模板id数组  String
	 */
	@ApiOperation(value = "导出表单", notes = "导出表单")
	public APIResult<Void> exportForm(@ApiParam(name="formDefIds", value="业务数据模板id数组", required=true)@RequestParam(name="formDefIds", required=true) String[] formDefIds){
		APIResult<Void> result = new APIResult<Void>();
		String realFilePath = null;
		String zipFilePath = null;
		try {
			// Export files are staged under the application's temp path resolved to a real
			// filesystem path.
			String rootRealPath = AppFileUtil.getRealPath("/"+AppFileUtil.TEMP_PATH);  // 导出文件的跟路径
			String nowDate = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss"); //获取当前时间
			// The timestamp makes the staging name formDef_ followed by yyyyMMddHHmmss, which
			// keeps concurrent exports in different seconds apart.
			String fileName = "formDef_"+nowDate;  // 文件名称
			// realFilePath is a staging directory; the XML file inside it shares the directory's
			// name with an .xml suffix.
			realFilePath = rootRealPath+File.separator+fileName;
			Map<String, Boolean> map = getDefaultExportMap();    // 导出选项参数
			// All four default export options are switched on, so definitions, fields, bo links
			// and rights are all exported.
			String strXml = formDefRepository.exportForm(formDefIds,map);
			// 写xml文件
			FileUtil.writeFile(realFilePath+File.separator+fileName+".xml", strXml);
			// 压缩成zip文件
			ZipUtil.zip(realFilePath, true);
			// The zip is expected beside the staging directory as fileName.zip, and that path is
			// used for both download and cleanup.
			String zipFileName = fileName+".zip";
			zipFilePath = rootRealPath+File.separator+zipFileName;
			
			// 下载文件
			RequestUtil.downLoadFile(super.getRequest(), super.getResponse(), zipFilePath,zipFileName);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/exportForm", e);
		}finally{
			// Cleanup runs whether or not the download succeeded; the null checks skip paths that
			// were never set because an earlier step failed.
			if(realFilePath!=null){
				File dir = new File(realFilePath);
				if(dir.exists()){
					FileUtil.deleteDir(dir);
				}
			}
			if(zipFilePath!=null){
				File zip = new File(zipFilePath);
				if(zip.exists()){
					FileUtil.deleteFile(zipFilePath);
				}
			}
		}
		return result;
	}
	
	/**
	 * 导入表单
	 * 
	 * @param file 文件  MultipartFile
	 */
	@ApiOperation(value = "导入表单", notes = "导入表单")
	public APIResult<Void> importForm(@ApiParam(name="file", value="文件", required=true)@RequestParam(name="file", required=true) MultipartFile file){
		APIResult<Void> result = new APIResult<Void>();
		String unZipFilePath = null;
		try {
			String rootRealPath = AppFileUtil.getRealPath("/"+AppFileUtil.TEMP_PATH);
			File dir = new File(rootRealPath);
			// Creates the temp root when it is missing or when a plain file exists at that path.
			if(!dir.exists() || (dir.exists()&& dir.isFile())){
				dir.mkdirs();
			}
			// 获取文件名称
			String name = file.getOriginalFilename();
			// The unzip directory name is the upload name without its last extension, e.g.
			// forms.zip gives forms.
			String fileDir = StringUtil.substringBeforeLast(name, ".");
			// 文件名不能让解压目录落到临时目录之外
			if (!new File(rootRealPath + File.separator + fileDir).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				throw new IllegalArgumentException("文件名称不合法：" + name);
			}
			// 解压缩至临时目录下[rootRealPath]
			AppFileUtil.unZipFile(file,rootRealPath);
			// Import expects the archive to unpack into a directory named after the file, and
			// reads from there.
			unZipFilePath = rootRealPath+File.separator+fileDir;
			// 调用导入方法
			FormDef formDef = formDefRepository.newInstance();
			formDef.importForm(unZipFilePath);
			result.setMessage("导入成功!");
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/importForm", e);
		}finally{
			try {
				// 删除临时目录的文件
				File dir = new File(unZipFilePath);
				if(dir.exists()){
					FileUtil.deleteDir(dir);
				}
			} catch (Exception e2) {
			}
		}
		return result;
	}

	/**
	 * 保存复制表单定义信息
	 * 
	 * @param formDefPo 表单定义对象 FormDefPo
	 * @param validatorResult 错误信息 BindingResult
	 */
	@ApiOperation(value = "保存复制表单定义信息", notes = "保存复制表单定义信息")
	public APIResult<Void> copy(@ApiParam(name = "datasetPo", value = "表单定义对象", required = true) @RequestBody(required = true) FormDefPo formDefPo, BindingResult validatorResult) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The submitted definition is loaded into a fresh domain object and stored through
			// saveCopy rather than save, so no key-exists check runs here.
			FormDef formDef = formDefRepository.newInstance();
			formDef.setData(formDefPo);
			formDef.saveCopy();
			result.setMessage("复制表单成功");
			// The returned id is read from the request object after saveCopy returns.
			result.addVariable("id", formDefPo.getId());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/def/copy", e);
		}
		return result;
	}
	
	/**
	 * 获取导出构造map
	 * 
	 * @return Map<String,Boolean>
	 */
	private Map<String, Boolean> getDefaultExportMap() {
		// Fixed export options passed to the repository's exportForm; each of the four parts is
		// enabled.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("formDef", true);
		map.put("formField", true);
		map.put("formBo", true);
		map.put("formRights", true);
		return map;
	}	
	
	/**
	 * 将模板JSON对象转换为键值map
	 * 
	 * @param template 模板JSON字符串
	 * @return Map<String,String>
	 */
	private Map<String, String> getTemplateMap(String template) {
		Map<String, String> templateMap= new HashMap<String, String>() ;
		// Parses the decoded template as JSON; malformed text throws and design reports
		// ERROR_FORM.
		JSONObject jsonObject = JSONObject.fromObject(template);
		@SuppressWarnings("unchecked")
		Iterator<String> iter = jsonObject.keys();
		String key;  
        while (iter.hasNext()) {  
              key = iter.next();  
              // getString turns each value into text, so {"main":"t1","sub":"t2"} gives main
              // mapped to t1 and sub mapped to t2, and nested objects stay as JSON text.
              templateMap.put(key,jsonObject.getString(key));
        }  
		return templateMap;
	}
	
}

/*
 * Serves business data templates and the business data behind them. Template records can be paged,
 * fetched, rendered, saved, deleted, and moved as zipped XML. Form data can be exported for Excel,
 * read from an uploaded sheet, listed as a tree or a page, and saved as BO instances. The data
 * queries resolve a formKey to its form definition, BO binding and BO definition, then derive a
 * primary-key column and table name. Those two values are accumulated into the response_data JSON
 * that the repository queries receive. Each @ApiOperation method catches its exceptions and
 * reports them through the APIResult state, message and cause, so callers receive an error result
 * instead of an exception.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.bo.service.IBoInstanceService;
import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.poi.excel.ExcelImportUtil;
import com.lc.ibps.components.poi.excel.entity.ExportParams;
import com.lc.ibps.components.poi.excel.entity.ImportParams;
import com.lc.ibps.components.poi.excel.entity.params.ExcelExportEntity;
import com.lc.ibps.form.api.FormDataTemplateService;
import com.lc.ibps.form.form.constants.DataTemplatelConstants;
import com.lc.ibps.form.form.domain.FormDataTemplate;
import com.lc.ibps.form.form.helper.FormDataTemplateBuilder;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.FormDataTemplateRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.strategy.form.FormbuilderStrategyFactory;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.ArrayUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
* <pre> 
* 描述：业务数据模版管理 提供者实现类
* </pre>
*/
@Api(tags = "业务数据模版管理", value="业务数据模版管理")
@Service
public class FormDataTemplateProvider extends GenericProvider implements FormDataTemplateService {

	/**
	 * Loads, creates, merges, saves and removes BO instance data objects; used by the data-object
	 * and save endpoints.
	 */
	@Resource
	private IBoInstanceService boInstanceService;
	@Resource
	private FormDataTemplateRepository formDataTemplateRepository;
	/**
	 * Switches the current data source for BO definitions that are not of the OBJECT type; the
	 * switch is undone through DbContextHolder.clearDataSource in the callers' finally blocks.
	 */
	@Resource
	private IDataSource idataSource;
	@Resource
	private FormDefRepository formDefRepository;
	@Resource
	private BoDefRepository boDefRepository;

	@ApiOperation(value="业务数据模版列表(分页条件查询)数据", notes="业务数据模版列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<FormDataTemplatePo>> query(@ApiParam(name="request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		APIResult<APIPageList<FormDataTemplatePo>> result = new APIResult<APIPageList<FormDataTemplatePo>>();
		try {
			// The inherited getQuerFilter builds the filter from the request, and getAPIPageList
			// wraps the repository list into the page result.
			QueryFilter queryFilter = getQuerFilter(request);
			List<FormDataTemplatePo> formDataTemplatePos = formDataTemplateRepository.query(queryFilter);
			APIPageList<FormDataTemplatePo> pageList =getAPIPageList(formDataTemplatePos);
			result.setData(pageList);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/query",e);
		}
		return result;
	}

	@ApiOperation(value="获取数据表格的数据", notes="获取数据表格的数据")
	@Override
	public APIResult<Map<String, Object>> exportData(@ApiParam(name="request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		try {
			// An empty action means getListMap exports every queried row; only "exportSelected"
			// narrows the rows to the given ids.
			String action = "";
			String[] ids = null;
			JSONObject responseData =null;
			JSONObject exportColumns  =null;
			// Keys are matched case-insensitively here, unlike handleParams, which matches them
			// exactly.
			List<APIRequestParameter> parameters = request.getParameters();
			if(BeanUtils.isNotEmpty(parameters)) {
				for (APIRequestParameter apiRequestParameter : parameters) {
					String key = apiRequestParameter.getKey();
					if("action".equalsIgnoreCase(key)) {
						action = apiRequestParameter.getValue();
					}else if("ids".equalsIgnoreCase(key)) {
						// Splitting yields String ids, so getListMap later matches a row only if
						// its primary-key value is an equal String.
						ids = apiRequestParameter.getValue().split(",");
					}else if("response_data".equalsIgnoreCase(key)) {
						// response_data is required: without it responseData stays null, the
						// formKey lookup below fails, and the catch block returns the error
						// result.
						responseData = JSONObject.fromObject(apiRequestParameter.getValue());
					}else if("export_columns".equalsIgnoreCase(key)) {
						exportColumns = JSONObject.fromObject(apiRequestParameter.getValue());
					}
				}
			}
			QueryFilter queryFilter = getQuerFilter(request);
			String formKey = responseData.getString("formKey");
			String label = responseData.getString("label");
			// The form's BO binding supplies the BO id and code, the main form definition supplies
			// the mode, and the BO definition supplies the BO type.
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey);
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
			// The strategy chosen by form mode names the primary-key column, which getListMap
			// later uses to read each row's id.
			String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
			// net.sf.json accumulate appends: if the caller already sent this key, its value
			// becomes an array holding both entries rather than being replaced.
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			// Any value other than "upper" or "lower" (the default is "def") keeps the BO code's
			// case as stored, e.g. "order" stays "order" while "upper" gives "ORDER".
			String upperlower = AppUtil.getProperty("business.table.upperorlower", "def");
			String formNameKey = formBo.getBoCode();
			if("upper".equalsIgnoreCase(upperlower)) {
				formNameKey = formNameKey.toUpperCase();
			}else if("lower".equalsIgnoreCase(upperlower)) {
				formNameKey = formNameKey.toLowerCase();
			}
			// For OBJECT BO types the name is rebuilt as an optional prefix plus the code. The
			// prefix comes from business.table.profix (default "T_") and is added only in BO form
			// mode. The case rule is then applied again, so "order" in BO mode with "upper"
			// becomes "T_ORDER".
			if (BoType.OBJECT.getValue().equals(boDefPo.getBoType())) {
				formNameKey = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_",true) : "")
						+ formBo.getBoCode();
				if("upper".equalsIgnoreCase(upperlower)) {
					formNameKey = formNameKey.toUpperCase();
				}else if("lower".equalsIgnoreCase(upperlower)) {
					formNameKey = formNameKey.toLowerCase();
				}
			}
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, formNameKey);
			//获取需要导出的字段 
			List<ExcelExportEntity> entityList = getEntityList(JsonUtil.getString(exportColumns, "fields"));
			//获取需要导出字段的值 key 为 field name
			List<?> list = formDataTemplateRepository.queryExportDataList(queryFilter,responseData,exportColumns);
			//获取需要导出的值
			List<Map<String,Object>> listMap = getListMap(list, action, ids, pk);
			
			// The map carries everything the Excel export needs; label serves both as the file
			// name and as the ExportParams title.
			HashMap<String, Object> resultMap = new HashMap<String, Object>();
			resultMap.put("fileName", label);
			resultMap.put("params", new ExportParams(label));
			resultMap.put("entityList", entityList);
			resultMap.put("mapList", listMap);
			
			result.setData(resultMap);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/exportData",e);
		}
		return result;
	}

	/**
	 * 获取需要导出的字段 
	 * @param exportColumns
	 * @return
	 */
	private List<ExcelExportEntity> getEntityList(String exportColumns){
		// An empty or blank column list returns an empty list, so the export then has no columns.
		List<ExcelExportEntity> entityList = new ArrayList<ExcelExportEntity>();
		if(JsonUtil.isEmpty(exportColumns)) {
			return entityList;
		}
		JSONArray exportColumnsJson = JSONArray.fromObject(exportColumns);
		// Each element must be a JSON object with field_name and showName keys. net.sf.json
		// getString throws when a key is missing, which the caller's catch turns into an error
		// result.
		for(Object obj : exportColumnsJson) {
			JSONObject jsonObject = (JSONObject) obj;
			String name = jsonObject.getString("field_name");
			// Entries with an empty field_name are skipped. For example,
			// [{"field_name":"NAME","showName":"Name"},{"field_name":"","showName":"X"}] yields
			// one column titled Name bound to NAME.
			if(StringUtil.isNotEmpty(name)) {
				entityList.add(new ExcelExportEntity(jsonObject.getString("showName"), name));
			}
		}
		return entityList;
	}
	
	/**
	 * 获取需要导出的值
	 * @param list  所有值
	 * @param action  模式：导出当前勾选项
	 * @param ids	ids
	 * @param pk	主键
	 * @return 需要导出的值
	 */
	private List<Map<String,Object>> getListMap(List<?> list,String action,String[] ids,String pk){
		List<Map<String,Object>> listMap = new ArrayList<Map<String,Object>>();
		// Only "exportSelected", in any case, filters the rows; any other action, including an
		// empty one, returns every row.
		if("exportSelected".equalsIgnoreCase(action)) {
			for (Object object : list) {
				Map<String,Object> map =(Map<String,Object>) object;
				Object id = map.get(pk);
				// ArrayUtils.contains compares with equals and returns false for a null array.
				// With ids a,b and rows whose keys are a and c, only row a is kept; with no ids at
				// all, nothing is exported.
				if(ArrayUtils.contains(ids, id)){
					listMap.add(map);
				}
			}
		}else{
			// The repository list itself is returned through an unchecked cast, so each element is
			// assumed to already be a Map.
			listMap = (List<Map<String,Object>>) list;
		}
		return listMap;
	}
	
	/**
	 * Collects a fixed set of request parameters into a map. Key matching is exact and
	 * case-sensitive; unknown keys are dropped, and a repeated key keeps its last value. The
	 * method name is used only in the log line.
	 */
	private  Map<String,String> handleParams(String method,APIRequest request,QueryFilter queryFilter) {
		List<APIRequestParameter> parameters = request.getParameters();
		HashMap<String, String> requestData = new HashMap<String,String>();
		if(BeanUtils.isNotEmpty(parameters)) {
			// Logs every parameter, including the full response_data and export_columns values.
			logger.info("com.lc.ibps.form.provider.FormDataTemplateProvider." + method + "()--->params={}", parameters.toString());
			for (APIRequestParameter apiRequestParameter : parameters) {
				String key =apiRequestParameter.getKey();
				String value =apiRequestParameter.getValue();
				if("response_data".equals(key)) {
					requestData.put("response_data", value);
				}else if("export_columns".equals(key)) {
					requestData.put("export_columns", value);
				}else if("boCode".equals(key)) {
					requestData.put("boCode", value);
				}else if("boId".equals(key)) {
					requestData.put("boId", value);
				}else if("mode".equals(key)) {
					requestData.put("mode", value);
				}else if("boType".equals(key)) {
					requestData.put("boType", value);
				}else if("action".equals(key)) {
					requestData.put("action", value);
				}else if("ids".equals(key)) {
					requestData.put("ids", value);
				}else if("label".equals(key)) {
					requestData.put("label", value);
				}else if("dsAlias".equals(key)) {
					requestData.put("dsAlias", value);
				}
			}
		}
		return requestData;
	}
	
	
	@ApiOperation(value="根据传入id查询，并返回业务数据模版信息", notes="根据传入id查询，并返回业务数据模版信息")
	@Override
	public APIResult<FormDataTemplatePo> get(@ApiParam(name="formDataTemplateId", value = "业务数据模版id", required = true) @RequestParam(name="formDataTemplateId", required = true) String formDataTemplateId){
		APIResult<FormDataTemplatePo> result = new APIResult<FormDataTemplatePo>();
		try{
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.get(formDataTemplateId);
			result.setData(formDataTemplatePo);
		}catch(Exception e){
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/get",e);
		}
		return result;
	}
	

	@ApiOperation(value="根据id级联获取数据模版", notes="根据id级联获取数据模版")
	@Override
	public APIResult<FormDataTemplatePo> getById(@ApiParam(name="formDataTemplateId", value = "业务数据模版id", required = true) @NotBlank(message="{com.lc.ibps.form.provider.FormDataTemplateProvider.formDataTemplateId}") @RequestParam(name="formDataTemplateId", required = true) String formDataTemplateId){
		APIResult<FormDataTemplatePo> result = new APIResult<FormDataTemplatePo>();
		try{
			// The same repository getById lookup feeds getBuildDataById below.
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.getById(formDataTemplateId);
			result.setData(formDataTemplatePo);
		}catch(Exception e){
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/getById",e);
		}
		return result;
	}

	@ApiOperation(value="根据id级联过滤获取数据模版", notes="根据id级联获取数据模版,返回buildData")
	@Override
	public APIResult<String> getBuildDataById(@ApiParam(name="formDataTemplateId", value = "业务数据模版id", required = true) @RequestParam(name="formDataTemplateId", required = true) String formDataTemplateId,
			@ApiParam(name="isRightsFilter", value = "是否过滤权限", required = false) @RequestParam(name="isRightsFilter", required = false,defaultValue="false") boolean isRightsFilter){
		APIResult<String> result = new APIResult<String>();
		try{
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.getById(formDataTemplateId);
			//数据拼装
			String data = FormDataTemplateBuilder.buildData(formDataTemplatePo, isRightsFilter);
			result.setData(data);
		}catch(Exception e){
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/getBuildDataById",e);
		}
		return result;
	}

	@ApiOperation(value="导出模板", notes="导出模板")
	@Override
	public APIResult<Void> exportTemplate(@ApiParam(name="formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name="formDataTemplateIds", required = true) String[] formDataTemplateIds) {
		APIResult<Void> result = new APIResult<Void>();
		String realFilePath = null;
		String zipFilePath = null;
		try {
		    //1、获取临时目录的物理路径
			String rootRealPath = super.getRequest().getSession().getServletContext().getRealPath(AppFileUtil.TEMP_PATH);
			String nowDate = DateFormatUtil.format(new Date(),"yyyyMMddHHmmss");
			String fileName = "formDataTemplate_"+nowDate;
			realFilePath = rootRealPath + File.separator + fileName;
			
			//2、获取导出字段 
			Map<String, Boolean> map = getDefaultExportMap();
			//3、在目录下创建文件,把xml字符串写入文件中
			String strXml = formDataTemplateRepository.exportTemplate(formDataTemplateIds, map);
			// The XML is written inside a folder named after the file, because the zip step below
			// compresses that whole folder.
			FileUtil.writeFile(realFilePath + File.separator + fileName+ ".xml", strXml);
			
			//4、调用zip方法   把该文件夹压缩成zip文件 rootRealPath/fileName ---> rootRealPath/fileName.zip
			ZipUtil.zip(realFilePath,true);
			
			// 5、调用方法使前端提示是否下载
			String zipFileName = fileName+".zip";
			zipFilePath = rootRealPath + File.separator + zipFileName;
			// The zip is streamed straight into the HTTP response, so the returned APIResult only
			// matters when something fails.
			RequestUtil.downLoadFile(super.getRequest(), super.getResponse(), zipFilePath, zipFileName);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/exportTemplate",e);
		}finally {
			// Cleanup runs on success and failure alike. The null checks cover failures that
			// happen before these paths are assigned.
			if(realFilePath != null) {
				File dir = new File(realFilePath);
				if(dir.exists()) {
					FileUtil.deleteDir(dir);	// 6、删除文件夹 /rootRealPath/fileName文件夹
				}
			}
			if(zipFilePath != null) {
				File zip = new File(zipFilePath);
				if(zip.exists()) {
					FileUtil.deleteFile(zipFilePath);	// 6、删除zip文件 /rootRealPath/fileName.zip
				}
			}
		}
		return result;
	}
	
	/**
	 * 导出字段
	 * @return 
	 */
	public Map<String, Boolean> getDefaultExportMap(){
		// Public so the flag map can be reused. Each key names an exportable part; only
		// "formDataTemplate" is set to true.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		//导出业务数据模版
		map.put("formDataTemplate", true);
		return map;
	}

	@ApiOperation(value="导入业务数据模版", notes="导入业务数据模板")
	@Override
	public APIResult<Void> importTemplate(@ApiParam(name="file", value = "文件", required = true) @RequestParam(name = "file", required = true)MultipartFile file) {
		APIResult<Void> result = new APIResult<Void>();
		String unZipFilePath = null;
		try{
			//1、获取临时目录的物理路径
			String rootRealPath = getRequest().getSession().getServletContext().getRealPath(AppFileUtil.TEMP_PATH);
			// Creates the temp directory when it is absent, before the archive is extracted into
			// it.
			File dir = new File(rootRealPath);
			if (!dir.exists() || (dir.exists() && dir.isFile())) {
				dir.mkdirs();
			}
			String name = file.getOriginalFilename();
			// 2、获取不带扩展名的文件名称
			String fileDir = StringUtil.substringBeforeLast(name, ".");
			// Canonical paths resolve ".." and links before comparing. The check requires the
			// unzip folder to lie strictly below the temp directory, so a name like ../x.zip, or
			// one whose stem is empty, is rejected before anything is extracted.
			String rootCanonicalPath = dir.getCanonicalPath();
			String unZipCanonicalPath = new File(rootRealPath + File.separator + fileDir).getCanonicalPath();
			if (!unZipCanonicalPath.startsWith(rootCanonicalPath + File.separator)) {
				throw new IllegalArgumentException("文件名称不合法：" + name);
			}
			// Extracts into the temp root itself; the folder derived from the file name is where
			// the import below expects the contents.
			AppFileUtil.unZipFile(file, rootRealPath);
			
			//3、获取解压后的完整路径
			unZipFilePath = rootRealPath + File.separator + fileDir;
			// A fresh domain instance reads the XML from the extracted folder and performs the
			// import.
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance();
			formDataTemplate.importTemplate(unZipFilePath);

			//4、提示
			result.setMessage("导入模版成功！");
		}catch(Exception e){
			
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/importTemplate",e);
		}finally {
			try {
				// If the failure came before unZipFilePath was set, new File(null) throws
				// NullPointerException, which the empty catch below swallows.
				File dir = new File(unZipFilePath);
				if(dir.exists()) {
					FileUtil.deleteDir( dir );
				}
			} catch (Exception e) {}
			
		}
		return result;
	}


	@ApiOperation(value="保存业务数据模版", notes="保存业务数据模版")
	@Override
	public APIResult<String> save(@ApiParam(name="data", value = "业务数据模版信息", required = true) @RequestParam(name="data", required = true) String data){
		APIResult<String> result = new APIResult<String>();
		try{
			// The builder parses the JSON string into a record, and the domain object wrapping it
			// persists it; the resulting id is returned in the "id" variable.
			FormDataTemplatePo formDataTemplatePo = FormDataTemplateBuilder.build(data);
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance(formDataTemplatePo);
			formDataTemplate.save();
			result.addVariable("id", formDataTemplate.getId());
			result.setMessage("保存业务数据模版成功");
		}catch(Exception e){
			
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/save",e);
		}
		return result;
	}


	@ApiOperation(value="删除业务数据模版", notes="删除业务数据模版")
	@Override
	public APIResult<Void> removeFormData(@ApiParam(name="formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDataTemplateIds", required = true) String[] formDataTemplateIds,
			@ApiParam(name="boCode", value = "bo定义编码", required = true) @RequestParam(name = "boCode", required = true)String boCode,
			@ApiParam(name="version", value = "版本号", required = true) @RequestParam(name = "version", required = true)Integer version){
		APIResult<Void> result = new APIResult<Void>();
		try{
			// Deletes BO instance data rather than template records. The given ids, BO code and
			// version go to removeDataObject with the literal mode "all".
			boInstanceService.removeDataObject("all", boCode, version, formDataTemplateIds);
			result.setMessage("删除业务数据模版成功");
		}catch(Exception e){
			
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/removeFormData",e);
		}
		return result;
	}

	@ApiOperation(value="删除业务数据模版纪录", notes="删除业务数据模版纪录")
	@Override
	public APIResult<Void> remove(@ApiParam(name="formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDataTemplateIds", required = true) String[] formDataTemplateIds){
		APIResult<Void> result = new APIResult<Void>();
		try{
			// Deletes the template records themselves through a fresh domain instance, unlike
			// removeFormData above.
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance();
			formDataTemplate.deleteByIds(formDataTemplateIds);
			result.setMessage("删除业务数据模版成功");
		}catch(Exception e){
			
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/remove",e);
		}
		return result;
	}

	@ApiOperation(value="上传excel文件", notes="上传excel文件")
	@Override
	public APIResult<List<List<String>>> upload(@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file){
		APIResult<List<List<String>>> result = new APIResult<List<List<String>>>();
		InputStream is = null;
		List<List<String>> data = new ArrayList<List<String>>();
		try {
			is = file.getInputStream();
			ImportParams params = new ImportParams();
			// Turns off the key-index check of ImportParams. The sheet is read as plain rows,
			// unchecked-cast to lists of strings, and returned to the caller without being stored.
			params.setKeyIndexVerfiy(false);
			data = (List<List<String>>) ExcelImportUtil.importExcel(is, List.class, params);
			
			result.setData(data);
			
			result.setMessage("上传成功！");
		} catch (Exception e) {
			
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/upload",e);
		}finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.error("/form/data/template/upload",e);
				}
			}
		}
		return result;
	}

	@ApiOperation(value="获取树形的格式", notes="获取树形的格式")
	@Override
	public APIResult<List<?>> queryTreeData(@ApiParam(name="request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		APIResult<List<?>> result = new APIResult<List<?>>();
		// Records whether the data source was switched, so the finally block clears it only in
		// that case.
		boolean isSwitch = false;
		try {
			QueryFilter queryFilter = getQuerFilter(request);
			// "getTreeData" serves only as the label in handleParams' log line.
			Map<String, String> params = handleParams("getTreeData", request, queryFilter);
			JSONObject responseData = JSONObject.fromObject(params.get("response_data"));
			// An empty response_data returns at once with a message but no error state.
			if(JsonUtil.isEmpty(responseData)) {
				logger.error("/form/data/template/getTreeData","参数【response_data】为空");
				result.setMessage("参数【response_data】为空");
				return result;
			}
			String formKey = responseData.getString("formKey");
			// Unlike exportData, this lookup returns the definition with its BO binding attached,
			// so no separate binding query is needed.
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey, true);
			FormBoPo formBo = formDef.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
			String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
			// The table name is always upper-cased here, and the business.table.upperorlower
			// setting used by exportData is ignored; e.g. "order" in BO mode becomes "T_ORDER".
			String tableName =  formBo.getBoCode().toUpperCase();
			if(BoType.OBJECT.getValue().equalsIgnoreCase(boDefPo.getBoType())) {
				tableName = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_",true) : "") + tableName.toUpperCase();
			}else{
				// Non-OBJECT BO types keep the upper-cased code as the table name and query the
				// data source named by the BO's dsAlias.
				idataSource.setDataSource(boDefPo.getDsAlias());
				isSwitch = true;
			}
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, tableName);
			// The rows are returned as a plain list with no paging wrapper, which is what
			// separates this method from queryDataTable.
			List<?> list = formDataTemplateRepository.queryDataTableList(queryFilter,responseData);
			result.setData(list);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/queryTreeData",e);
		}finally {
			if(isSwitch) {
				DbContextHolder.clearDataSource();
			}
		}
		return result;
	}

	@ApiOperation(value="获取表格的格式", notes="获取表格的格式")
	@Override
	public APIResult<APIPageList<?>> queryDataTable(@ApiParam(name="request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		APIResult<APIPageList<?>> result = new APIResult<APIPageList<?>>();
		boolean isSwitch = false;
		try {
			QueryFilter queryFilter = getQuerFilter(request);
			// The query is built the same way as in queryTreeData; "getTreeData" here is only a
			// log label.
			Map<String, String> params = handleParams("getTreeData", request, queryFilter);
			JSONObject responseData = JSONObject.fromObject(params.get("response_data"));
			if(JsonUtil.isEmpty(responseData)) {
				logger.error("/form/data/template/getTreeData","参数【response_data】为空");
				// An empty response_data gives an empty page with no error state, where
				// queryTreeData returns only a message.
				result.setData(getAPIPageList(null));
				return result;
			}
			String formKey = responseData.getString("formKey");
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey, true);
			FormBoPo formBo = formDef.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
			String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
			String tableName =  formBo.getBoCode().toUpperCase();
			if(BoType.OBJECT.getValue().equalsIgnoreCase(boDefPo.getBoType())) {
				tableName = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_",true) : "") + tableName.toUpperCase();
			}else{
				idataSource.setDataSource(boDefPo.getDsAlias());
				isSwitch = true;
			}
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, tableName);
			List<?> list = formDataTemplateRepository.queryDataTableList(queryFilter,responseData);
			// Unlike queryTreeData, the rows are wrapped in a page result for the table view.
			APIPageList<?> apiPageList =getAPIPageList(list);
			result.setData(apiPageList);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode());
			result.setMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/queryDataTable",e);
		}finally {
			if(isSwitch) {
				DbContextHolder.clearDataSource();
			}
		}
		return result;
	}

	@ApiOperation(value="根据保存模式、实例ID、bo编码 获取实例数据", notes="根据保存模式、实例ID、bo编码 获取实例数据")
	@Override
	public APIResult<IDataObject> getDataObject(@ApiParam(name="version", value = "版本号", required = true) @RequestParam(name = "version", required = true) Integer version,
			@ApiParam(name="bizId", value = "业务id", required = true) @RequestParam(name = "pk", required = true) String bizId,
			@ApiParam(name="code", value = "bo编码", required = true)  @RequestParam(name = "code", required = true) String code){
		APIResult<IDataObject> result = new APIResult<IDataObject>();
		try {
			// Loads the instance in "table" save mode; the id comes from the request parameter
			// "pk". Failures here report ERROR_FORM_DESIGN rather than the template error state.
			IDataObject dataObject = boInstanceService.getDataObject("table", bizId, code, version);
			result.setData(dataObject);
		} catch (Exception e) {

			result.setState(StateEnum.ERROR_FORM_DESIGN.getCode());
			result.setMessage(StateEnum.ERROR_FORM_DESIGN.getText());
			result.setCause(e.getMessage());
			logger.error("/form/data/template/getDataObject", e);
		}
		
		return result;
	}

	@ApiOperation(value="保存上传数据", notes="保存上传数据")
	@Override
	public APIResult<String> saveUpload(@ApiParam(name="formKey", value = "bo定义编码", required = true) @RequestParam(name = "formKey", required = true) String formKey,
														  @ApiParam(name="data", value = "上传数据", required = true) @RequestParam(name = "data", required = true) String data) {
		APIResult<String> result = new APIResult<String>();
		try {
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);
			JSONArray jsonArray = JSONArray.fromObject(data);
			String saveMode = "table";
			// Every row is created against the BO definition's current version, not a version
			// supplied by the caller.
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());

			int amount = 0;
			for(Object obj : jsonArray) {
				// Empty rows are skipped and not counted; a failing row stops the loop, and no
				// amount is returned.
				if(JsonUtil.isEmpty(obj)) {
					continue;
				}
				IDataObject dataObject = boInstanceService.createDataObject(formBo.getBoCode(), boDefPo.getVersion(), obj.toString());
				dataObject.setCurUserId(ContextUtil.getCurrentUserId());
				// Uploaded rows are stored with page version 0 and form options built from the
				// definition with empty data.
				dataObject.setPageVersion(0);
				dataObject.setFormOptions(FormDefDataBuilder.buildFormOptionData(formDefPo,""));
				boInstanceService.save(saveMode, dataObject);
				// Only rows that reach save are counted, so amount can be smaller than the array
				// length.
				amount ++;
			}
			result.addVariable("amount", amount);
			result.setMessage("保存数据成功");
		}catch(Exception e){
			result.setState(StateEnum.ERROR_FORM_DESIGN.getCode());
			result.setMessage(StateEnum.ERROR_FORM_DESIGN.getText());
			result.setCause(e.getMessage());
			logger.error("/bo/def/saveBoInstance", e);
		}
		return result;
	}

	@ApiOperation(value = "保存表单数据", notes = "保存表单数据")
	@Override
	public APIResult<String> saveFormData(@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey,
													            @ApiParam(name = "boCode", value = "bo定义CODE", required = true) @RequestParam(name = "boCode", required = true) String boCode,
													            @ApiParam(name = "pk", value = "实例ID", required = true) @RequestParam(name = "pk", required = true) String pk,
													            @ApiParam(name = "data", value = "数据", required = true) @RequestParam(name = "data", required = true) String data,
													            @ApiParam(name = "version", value = "版本号", required = false) @RequestParam(name = "version", required = false,defaultValue="0") Integer version){
		APIResult<String> result = new APIResult<String>();
		String saveType = "table";
		IDataObject dataObject =null;
		Integer boVersion = 0;
		try {
			FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);
			FormBoPo formBo = formDefPo.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			// Instances are loaded and created against the BO definition's current version; the
			// version parameter is used only as the page version below.
			boVersion = boDefPo.getVersion();
			if(StringUtil.isNotEmpty(pk)) {
				// An empty pk skips the lookup, so the request always creates a new instance.
				dataObject = boInstanceService.getDataObject(saveType, pk, boCode, boVersion);
			}
			
			//不存在，则创建
			if(BeanUtils.isEmpty(dataObject)) {
				dataObject = boInstanceService.createDataObject(boCode, boVersion, data);
			}else {
				//合并数据，若在创建时候已经设置主键，则忽略。其余情况，都为覆盖
				boInstanceService.mergerDataObject(dataObject, data);
			}
			// The current user, tenant and client IP are stamped on every save, whether the object
			// is new or merged.
			dataObject.setCurUserId(ContextUtil.getCurrentUserId());
			dataObject.setTenantId(ContextUtil.getCurrentTenantId());
			dataObject.setOptIp(RequestUtil.getIpAddr(super.getRequest()));
			dataObject.setPageVersion(version);
			// The form options are built from the form definition together with the submitted data
			// before the object is saved in "table" mode.
			dataObject.setFormOptions(FormDefDataBuilder.buildFormOptionData(formDefPo,data));
			boInstanceService.save(saveType, dataObject);
			// The saved object's id is returned in the "id" variable, whether the object was
			// created or updated.
			result.addVariable("id", dataObject.getId());
			result.setMessage("保存表单数据成功");
		}catch(Exception e){
			
			result.setState(StateEnum.ERROR_FORM_DESIGN.getCode());
			result.setMessage(StateEnum.ERROR_FORM_DESIGN.getText());
			result.setCause(e.getMessage());
			logger.error("/bo/def/saveFormData", e);
		}
		return result;
		
	}
}

/*
 * Serves form templates through five service methods: a paged query, the stored JSON content of
 * one template, the full record of one template, saving a template and deleting several. Reads
 * call the injected FormTemplateRepository directly. Writes go through a FormTemplate domain
 * object made by the repository's newInstance. Each method builds its APIResult before a try block
 * that catches Exception. On failure it sets the ERROR_FORM code and text, puts the exception
 * message in cause and logs under a path-style tag, so callers get an error result instead of an
 * Exception.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.FormTemplateService;
import com.lc.ibps.form.form.domain.FormTemplate;
import com.lc.ibps.form.form.helper.FormTemplateBuilder;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;
import com.lc.ibps.form.form.repository.FormTemplateRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 表单模板服务接口实现类
 */
@Api(tags = "表单模板管理", value = "表单模板管理")
@Service
public class FormTemplateProvider extends GenericProvider implements FormTemplateService{

	/**
	 * Injected by the container and shared by every method. The class keeps no other state, so
	 * calls do not depend on each other or on call order.
	 */
	@Resource
	private FormTemplateRepository formTemplateRepository;
	
	/**
	 * 表单模板列表(分页条件查询)数据
	 */
	@ApiOperation(value = "表单模板列表(分页条件查询)数据", notes = "表单模板列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<FormTemplatePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		// The result is created outside the try so the catch block can fill this same object. On
		// success no state is set here, so the state the caller sees is whatever APIResult starts
		// with.
		APIResult<APIPageList<FormTemplatePo>> result = new APIResult<APIPageList<FormTemplatePo>>();
		try {
			QueryFilter queryFilter = getQuerFilter(request);
			// Paging and filter conditions travel only inside queryFilter, built from the request
			// by the inherited helper, so the repository returns just the requested page.
			List<FormTemplatePo> formTemplatePos = formTemplateRepository.query(queryFilter);
			//获取封装的APIPageList对象
			APIPageList<FormTemplatePo> pageList = getAPIPageList(formTemplatePos);
			result.setData(pageList);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/template/query", e);
		}
		return result;
	}
	
	/**
	 * 根据传入id查询，返回模板内容
	 */
	@ApiOperation(value = "根据传入id查询，返回模板内容", notes = "根据传入id查询，并返回模板内容")
	@Override
	public APIResult<String> getContent(
			@ApiParam(name="formTemplateId", value="表单模板id", required=true)
			@RequestParam(name="formTemplateId", required=true) String formTemplateId){
		APIResult<String> result = new APIResult<String>();
		try {
			FormTemplatePo formTemplatePo = formTemplateRepository.get(formTemplateId);
			//拼接模板内容
			JSONObject jsonObject = JSONObject.fromObject(formTemplatePo.getContent());
			// The stored content is parsed as a JSON object and the requested id is written into
			// it, adding or overwriting the id key. For example, content {"name":"a"} with id t1
			// gives {"name":"a","id":"t1"}. If get returned null, getContent() throws and the
			// catch reports it as ERROR_FORM.
			jsonObject.element("id", formTemplateId);
			String data = jsonObject.toString();
			result.setData(data);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/template/getContent", e);
		}
		return result;
	}
	
	/**
	 * 根据传入id查询，并返回表单模板信息
	 */
	@ApiOperation(value = "根据传入id查询，并返回表单模板信息", notes = "根据传入id查询，并返回表单模板信息")
	@Override
	public APIResult<FormTemplatePo> get(
			@ApiParam(name="formTemplateId", value="表单模板id", required=true)
			@RequestParam(name="formTemplateId", required=true) String formTemplateId){
		APIResult<FormTemplatePo> result = new APIResult<FormTemplatePo>();
		try {
			// The record is passed on unchanged, so a null from the repository becomes null data
			// with no error state.
			FormTemplatePo formTemplatePo = formTemplateRepository.get(formTemplateId);
			result.setData(formTemplatePo);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/template/get", e);
		}
		return result;
	}
	
	/**
	 * 保存
	 */
	@ApiOperation(value = "保存", notes = "保存表单模板信息")
	@Override
	public APIResult<Void> save(
			@ApiParam(name="data", value="表单模板数据", required=true)
			@RequestParam(name="data", required=true) String data){
		APIResult<Void> result = new APIResult<Void>();
		try {
			//构建模板实体类
			FormTemplatePo formTemplatePo = FormTemplateBuilder.buildFormTemplate(data);
			//实例化表单模板领域实例 
	        FormTemplate formTemplate = formTemplateRepository.newInstance(formTemplatePo);
	        formTemplate.save();
	        //反馈结果
			result.setMessage("保存表单模板成功");
			// The id is read only after save(), so the caller gets the id the domain object holds
			// once it is saved.
			result.addVariable("id", formTemplate.getId());
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/template/save", e);
		}
		return result;
	}
	
	/**
	 * 删除(批量)
	 */
	@ApiOperation(value = "删除(批量)", notes = "删除表单模板记录")
	@Override
	public APIResult<Void> remove(
			@ApiParam(name="formTemplateIds", value="表单模板信息id数组", required=true)
			@RequestParam(name="formTemplateIds", required=true) String[] formTemplateIds){
		APIResult<Void> result = new APIResult<Void>();
		try {
			//实例化表单模板领域实例 
	        FormTemplate formTemplate = formTemplateRepository.newInstance();
	        // The empty instance from newInstance() only carries out the batch delete. Spring
	        // binds the formTemplateIds parameter, given as repeated values or comma-separated,
	        // into this array.
	        formTemplate.deleteByIds(formTemplateIds);
	        //反馈结果
			result.setMessage("删除表单模板成功");
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM.getCode());
			result.setMessage(StateEnum.ERROR_FORM.getText());
			result.setCause(e.getMessage());
			logger.error("/form/template/remove", e);
		}
		return result;
	}
}

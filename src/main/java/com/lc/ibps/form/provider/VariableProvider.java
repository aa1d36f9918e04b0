/*
 * Backs both variable service interfaces with one injected VariableRepository. Saving checks bean
 * validation first, then key uniqueness, and only then builds a Variable domain object and saves
 * it. The list query is limited to the current user. Deletion takes a comma-separated id string,
 * and refresh acts for the current user. Every method catches Exception and reports ERROR_CODEGEN
 * with the message as cause, and most log their inputs at info level first.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.codegen.domain.Variable;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;
import com.lc.ibps.components.codegen.repository.VariableRepository;
import com.lc.ibps.form.api.VariableMgrService;
import com.lc.ibps.form.api.VariableService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 代码生成器变量服务接口实现类
 */
@Api(tags = "代码生成器变量", value = "代码生成器变量管理")
@Service
public class VariableProvider extends GenericProvider implements VariableService, VariableMgrService{

	/**
	 * This is the only collaborator. Reads use it directly, and writes use the domain instances it
	 * creates.
	 */
	@Resource
	private VariableRepository variableRepository;
	
	/**
	 * 保存变量
	 */
	@ApiOperation(value = "保存变量", notes = "保存变量")
	@Override
	public APIResult<Void> save(
			@ApiParam(name="variablePo", value="保存数据", required=true)
			@RequestBody(required=true) @Valid VariablePo variablePo,
			BindingResult validatorResult){
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Spring fills validatorResult because it directly follows the @Valid body parameter,
			// so invalid input arrives here instead of throwing. Only the first error's default
			// message is returned as the cause.
			if(validatorResult.hasErrors()){
				result.setState(StateEnum.ERROR_CODEGEN.getCode());
				result.setMessage(StateEnum.ERROR_CODEGEN.getText());
				result.setCause(validatorResult.getAllErrors().get(0).getDefaultMessage());
				return result;
			}
			// The uniqueness check takes the id, key, type and creator. If it finds a match,
			// nothing is written and the cause names the clashing key, for example key x gives
			// 变量key【x】已存在.
			if(variableRepository.existKey(variablePo.getId(), variablePo.getKey(), variablePo.getType(), variablePo.getCreator())){
				result.setState(StateEnum.ERROR_CODEGEN.getCode());
				result.setMessage(StateEnum.ERROR_CODEGEN.getText());
				result.setCause("变量key【" + variablePo.getKey() + "】已存在");
				// Only the tag is logged here because there is no exception to attach.
				logger.error("/codegen/variable/save");
				return result;
			}
			//实例化代码生成器领域实例 
	        Variable variable = variableRepository.newInstance(variablePo);
	        // save() runs only after both checks pass. Unlike the template save, no message or id
	        // is put on the result on success.
	        variable.save();
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_CODEGEN.getCode());
			result.setMessage(StateEnum.ERROR_CODEGEN.getText());
			result.setCause(e.getMessage());
			logger.error("/codegen/variable/save", e);
		}
		return result;
	}
	
	/**
	 * 查询变量列表(分页条件查询)数据
	 */
	@ApiOperation(value = "查询变量列表(分页条件查询)数据", notes = "查询变量列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<VariablePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		APIResult<APIPageList<VariablePo>> result = new APIResult<APIPageList<VariablePo>>();
		try {
			// The request parameters are logged only when non-empty; otherwise an empty string is
			// logged.
			logger.info("com.lc.ibps.codegen.provider.VariableProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			QueryFilter queryFilter = getQuerFilter(request);
			// The current user's id is passed with the filter, so each caller's page comes from
			// querySelf for that user.
			List<VariablePo> list = variableRepository.querySelf(queryFilter, ContextUtil.getCurrentUserId());
			//获取封装的APIPageList对象
			APIPageList<VariablePo> pageList = getAPIPageList(list);
			result.setData(pageList);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_CODEGEN.getCode());
			result.setMessage(StateEnum.ERROR_CODEGEN.getText());
			result.setCause(e.getMessage());
			logger.error("/codegen/variable/query", e);
		}
		return result;
	}
	
	
	/**
	 * 根据Id查询变量数据
	 */
	@ApiOperation(value = "根据Id查询变量数据", notes = "根据Id查询变量数据数据")
	@Override
	public APIResult<VariablePo> get(
			@ApiParam(name = "id", value = "变量id", required = true) 
			@RequestParam(name = "id", required = true) String id){
		APIResult<VariablePo> result = new APIResult<VariablePo>();
		try {
			// A null or empty id is logged as an empty string, but it is still passed to the
			// repository unchanged.
			logger.info("com.lc.ibps.codegen.provider.VariableProvider.get()--->params={}", StringUtil.isNotEmpty(id)?id:"");
			VariablePo variable = variableRepository.get(id);
			result.setData(variable);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_CODEGEN.getCode());
			result.setMessage(StateEnum.ERROR_CODEGEN.getText());
			result.setCause(e.getMessage());
			logger.error("/codegen/variable/get", e);
		}
		return result;
	}
	
	/**
	 * 删除变量数据
	 */
	@ApiOperation(value = "删除变量数据", notes = "删除变量数据数据")
	@Override
	public APIResult<Void> remove(
			@ApiParam(name = "ids", value = "变量id", required = true) 
			@RequestParam(name = "ids", required = true) String ids){
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.codegen.provider.VariableProvider.remove()--->params={}", StringUtil.isNotEmpty(ids)?ids:"");
			// String.split keeps empty entries in the middle and drops trailing ones. So "a,b"
			// gives [a,b], "a,,b" gives [a,,b] and "a,b," gives [a,b].
			String[] variableIds = ids.split(",");
			Variable variable = variableRepository.newInstance();
			// A bare domain instance from newInstance() carries out the delete for all ids at
			// once.
			variable.delete(variableIds);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_CODEGEN.getCode());
			result.setMessage(StateEnum.ERROR_CODEGEN.getText());
			result.setCause(e.getMessage());
			logger.error("/codegen/variable/remove", e);
		}
		return result;
	}
	
	/**
	 * 变量初始化
	 */
	@ApiOperation(value = "变量初始化", notes = "变量初始化")
	@Override
	public APIResult<Void> refresh(){
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.codegen.provider.VariableProvider.refresh()");
			// The refresh is scoped to the user making the request, whose id comes from the
			// request context.
			String cuser = ContextUtil.getCurrentUserId();
			Variable variable = variableRepository.newInstance();
			variable.refresh(cuser);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_CODEGEN.getCode());
			result.setMessage(StateEnum.ERROR_CODEGEN.getText());
			result.setCause(e.getMessage());
			logger.error("/codegen/variable/refresh", e);
		}
		return result;
	}
	
}

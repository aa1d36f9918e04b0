/*
 * Declares the write endpoints for code generator variables under /codegen/variable: save with
 * validation, remove, and refresh. The reads live in VariableService on the same base path.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代码生成器变量管理服务接口
 */
@RequestMapping("/codegen/variable")
@ResponseBody
public interface VariableMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(VariablePo variablePo, BindingResult validatorResult);

	/**
	 * ids is one String, not an array as in the other remove endpoints here, so any list of ids
	 * must be packed into that string.
	 */
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String ids);

	/**
	 * Takes no input and returns only the result status.
	 */
	@RequestMapping(value = "/refresh", method = RequestMethod.POST)
	APIResult<Void> refresh();
}

/*
 * Declares the read endpoints for code generator variables under /codegen/variable: a paged POST
 * query taking an APIRequest and a GET lookup by id.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代码生成器变量查询服务接口
 */
@RequestMapping("/codegen/variable")
@ResponseBody
public interface VariableService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<VariablePo>> query(APIRequest request);

	/**
	 * Shares /codegen/variable with VariableMgrService, so /get and /query must not be reused
	 * there.
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<VariablePo> get(String id);
}

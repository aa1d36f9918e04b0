/*
 * Declares a single GET endpoint under /info that returns the DatasetType constants as an array.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.constants.DatasetType;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 固定信息服务接口
 */
@RequestMapping("/info")
@ResponseBody
public interface InfoService {

	@RequestMapping(value = "/findDatasetTypes", method = RequestMethod.GET)
	APIResult<DatasetType[]> findDatasetTypes();
}

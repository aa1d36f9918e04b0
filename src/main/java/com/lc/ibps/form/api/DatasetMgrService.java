/*
 * Declares the write endpoints for datasets under /data/dataset: POST save, remove and
 * setCategory, each answering with an empty APIResult. The read endpoints share this base path in
 * DatasetService, so new paths here must not collide with those.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据集管理服务接口
 */
@RequestMapping("/data/dataset")
@ResponseBody
public interface DatasetMgrService {

	/**
	 * Spring fills BindingResult with the validation outcome for datasetPo, so it must stay
	 * directly after that parameter.
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(DatasetPo datasetPo, BindingResult validatorResult) throws Exception;

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] datasetIds) throws Exception;

	/**
	 * Assigns one category to many datasets, the same inputs that Dataset.updateDefineType takes.
	 */
	@RequestMapping(value = "/setCategory", method = RequestMethod.POST)
	APIResult<Void> setCategory(String typeId, String[] datasetIds) throws Exception;
}

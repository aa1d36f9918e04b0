/*
 * Declares the read and helper endpoints for datasets under /data/dataset, the same base path as
 * DatasetMgrService, so paths must stay distinct across both interfaces. Paged queries take an
 * APIRequest by POST, lookups by id or key use GET, and the table and column helpers take a
 * DatasetVo by POST together with its validation result.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.vo.DatasetVo;

import java.util.List;
import java.util.Map;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据集查询服务接口
 */
@RequestMapping("/data/dataset")
@ResponseBody
public interface DatasetService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<DatasetPo>> query(APIRequest request) throws Exception;

	/**
	 * Returns the dataset node plus one node per field as DatasetTreeVo objects, the type
	 * IDatasetBuilderStrategy.getTree builds.
	 */
	@RequestMapping(value = "/buildTree", method = RequestMethod.GET)
	APIResult<List<DatasetTreeVo>> buildTree(String datasetKey) throws Exception;

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<DatasetPo> get(String datasetId) throws Exception;

	@RequestMapping(value = "/getAllDataSourceVo", method = RequestMethod.GET)
	APIResult<List<DataSourceVo>> getAllDataSourceVo() throws Exception;

	/**
	 * Each BindingResult in this interface must directly follow the DatasetVo it reports on.
	 */
	@RequestMapping(value = "/tableOrViewList", method = RequestMethod.POST)
	APIResult<List<Map<String, String>>> tableOrViewList(DatasetVo datasetVo, BindingResult validatorResult) throws Exception;

	/**
	 * Takes the same dataset key as buildTree, but the result comes back as a String.
	 */
	@RequestMapping(value = "/getDatasetTree", method = RequestMethod.GET)
	APIResult<String> getDatasetTree(String datasetKey) throws Exception;

	@RequestMapping(value = "/validate", method = RequestMethod.POST)
	APIResult<String> validate(DatasetVo datasetVo, BindingResult validatorResult) throws Exception;

	/**
	 * Returns the same list-of-maps shape as findColumnList, the {name, comment, type} maps that
	 * TableDataBuilder builds.
	 */
	@RequestMapping(value = "/columnList", method = RequestMethod.POST)
	APIResult<List<Map<String, String>>> columnList(DatasetVo datasetVo, BindingResult validatorResult) throws Exception;

	@RequestMapping(value = "/findColumnList", method = RequestMethod.POST)
	APIResult<List<Map<String, String>>> findColumnList(DatasetVo datasetVo, BindingResult validatorResult) throws Exception;
}

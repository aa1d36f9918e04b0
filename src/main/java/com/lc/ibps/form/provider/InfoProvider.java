/*
 * Returns every DatasetType constant inside an APIResult, in declaration order. Any exception is
 * reported with the ERROR_FORM_DATASET code and text, the exception message as cause and a log
 * entry.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.InfoService;
import com.lc.ibps.form.data.constants.DatasetType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.stereotype.Service;

/**
 * 固定信息服务接口实现类
 */
@Api(tags = "固定信息", value = "固定信息")
@Service
public class InfoProvider  extends GenericProvider implements InfoService{
	
	/**
	 * 获取数据集类型列表
	 */
	@ApiOperation(value = "获取数据集类型列表", notes = "获取数据集类型列表")
	@Override
	public APIResult<DatasetType[]> findDatasetTypes(){
		APIResult<DatasetType[]> result = new APIResult<DatasetType[]>();
		try {
			// values() returns a fresh copy of the constants on each call, so a caller that
			// changes the array cannot affect later results.
			DatasetType[] datasetTypes = DatasetType.values();
			result.setData(datasetTypes);
		} catch (Exception e) {
			result.setState(StateEnum.ERROR_FORM_DATASET.getCode());
			result.setMessage(StateEnum.ERROR_FORM_DATASET.getText());
			result.setCause(e.getMessage());
			logger.error("/info/findDatasetTypes", e);
		}
		return result;
	}
}

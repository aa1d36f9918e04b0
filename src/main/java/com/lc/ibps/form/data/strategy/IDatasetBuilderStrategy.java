/*
 * Contract for building a dataset's field tree: setDatasetPo must be called before getTree.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;

import java.util.List;

/**
 * 数据集构建策略（每种数据集类型一个）
 */
public interface IDatasetBuilderStrategy {

	void setDatasetPo(DatasetPo datasetPo);

	/** 数据集节点及每个字段的节点 */
	List<DatasetTreeVo> getTree();
}

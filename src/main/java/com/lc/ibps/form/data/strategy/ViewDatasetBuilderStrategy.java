/*
 * Reads a view dataset's columns from the model of the view named in its from value, through its
 * data source metadata.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.framework.table.model.Column;

import java.util.List;

/**
 * 视图数据集
 */
public class ViewDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {

	@Override
	protected List<Column> getColumns() {
		return getTableMeta().getModelByViewName(datasetPo.getFrom()).getColumnList();
	}
}

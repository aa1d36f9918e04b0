/*
 * Reads a table dataset's columns from the table named in the dataset's from value, through its
 * data source metadata.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.framework.table.model.Column;

import java.util.List;

/**
 * 表数据集
 */
public class TableDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {

	@Override
	protected List<Column> getColumns() {
		return getTableMeta().getColumnsByTableName(datasetPo.getFrom());
	}
}

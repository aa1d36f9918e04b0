/*
 * Finds a SQL dataset's columns by running its SQL on the dataset's data source and reading the
 * result metadata.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;

import java.util.List;

/**
 * SQL数据集：字段取自查询结果
 */
public class SqlDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {

	@Override
	protected List<Column> getColumns() {
		// An empty params value becomes an empty JSON array, so buildSql replaces nothing.
		String params = StringUtil.isNotEmpty(datasetPo.getParams()) ? datasetPo.getParams() : "[]";
		String sql = DatasetBuilder.buildSql(datasetPo.getSql(), params);
		// The query is executed to obtain its metadata, so the SQL must run with the filled-in
		// params.
		return TableDataBuilder.getColumns(TableMetaUtil.getJdbcTemplateByDsAlias(getDsAlias()).queryForRowSet(sql).getMetaData());
	}
}

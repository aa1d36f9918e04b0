/*
 * Chooses a dataset strategy by exact, case-sensitive match of the type string against the
 * DatasetType keys. Each call returns a new instance, so no two calls share a strategy's dataset.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.form.data.constants.DatasetType;

/**
 * 按数据集类型取构建策略
 */
public class DatasetBuilderStrategyFactory {

	public static IDatasetBuilderStrategy get(String type) {
		if (DatasetType.TABLE.key().equals(type)) {
			return new TableDatasetBuilderStrategy();
		}
		if (DatasetType.VIEW.key().equals(type)) {
			return new ViewDatasetBuilderStrategy();
		}
		if (DatasetType.SQL.key().equals(type)) {
			return new SqlDatasetBuilderStrategy();
		}
		// A null type or any other value, such as "Table", ends here.
		throw new IllegalArgumentException("数据集类型【" + type + "】不支持");
	}
}

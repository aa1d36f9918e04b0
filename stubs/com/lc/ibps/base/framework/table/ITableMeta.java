// Replaces the maker's unpublished library class: table metadata of a data source.
package com.lc.ibps.base.framework.table;

import java.util.Map;

public interface ITableMeta {

	/** 名称包含该文本的表：表名 → 注释 */
	Map<String, String> getTablesByName(String tableName);
}

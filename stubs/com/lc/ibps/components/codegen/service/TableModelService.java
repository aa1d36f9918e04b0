// Replaces the maker's unpublished library class: table models from the default data source's metadata.
package com.lc.ibps.components.codegen.service;

import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.components.codegen.model.TableModel;

import java.util.ArrayList;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TableModelService implements ITableModelService {

	@Resource
	private BaseTableMeta tableMeta;

	/** 表不存在时只有表名 */
	@Override
	public TableModel getByTableName(String tableName) {
		if (tableMeta.getTablesByName(tableName).keySet().stream().noneMatch(tableName::equalsIgnoreCase)) {
			return new TableModel(tableName, null, new ArrayList<Column>());
		}
		Table table = tableMeta.getTable("TABLE", tableName);
		return new TableModel(table.getName(), table.getComment(), table.getColumnList());
	}
}

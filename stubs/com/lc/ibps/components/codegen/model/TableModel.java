// Replaces the maker's unpublished library class: a table's name, comment and columns for the code generator.
package com.lc.ibps.components.codegen.model;

import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.List;

public class TableModel extends Table {

	public TableModel(String name, String comment, List<Column> columnList) {
		super(name, comment, columnList);
	}
}

// Replaces the maker's unpublished library class: a table or view with its columns.
package com.lc.ibps.base.framework.table.model;

import java.util.List;

public class Table {

	private String name;
	private String comment;
	private List<Column> columnList;

	public Table(String name, String comment, List<Column> columnList) {
		this.name = name;
		this.comment = comment;
		this.columnList = columnList;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public List<Column> getColumnList() {
		return columnList;
	}
}

// Replaces the maker's unpublished library class: a column of a table or view.
package com.lc.ibps.base.framework.table.model;

public class Column {

	private String name;
	private String comment;
	private String columnType;
	private boolean pk;

	public Column(String name, String comment, String columnType, boolean pk) {
		this.name = name;
		this.comment = comment;
		this.columnType = columnType;
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getColumnType() {
		return columnType;
	}

	public boolean isPk() {
		return pk;
	}
}

/*
 * Describes one business-object table by code, display name and physical table name, with its
 * columns and child tables, so a main table and its sub tables form a tree of TableVo.
 */
package com.lc.ibps.api.form.vo;

import com.lc.ibps.base.framework.table.model.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务对象的表：字段及子表
 */
public class TableVo {

	private String boId;
	private String code;
	private String name;
	private String tableName;
	private List<Column> columnList;
	/**
	 * Starts empty, and the getter returns this same list, so child tables are added through
	 * getSubTableList().add(...).
	 */
	private List<TableVo> subTableList = new ArrayList<TableVo>();

	public TableVo(String boId, String code, String name, String tableName, List<Column> columnList) {
		this.boId = boId;
		this.code = code;
		this.name = name;
		this.tableName = tableName;
		// Stored as passed, not copied.
		this.columnList = columnList;
	}

	public String getBoId() {
		return boId;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getTableName() {
		return tableName;
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public List<TableVo> getSubTableList() {
		return subTableList;
	}
}

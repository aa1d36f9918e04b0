/*
 * Turns table and column metadata into lists of small string maps: tables as {name, comment} and
 * columns as {name, comment, type}. Column maps come either from Column objects or, through
 * getColumns, from a query result's metadata, where each column takes its label as name and has no
 * comment, so its display label falls back to the name. LinkedHashMap keeps the keys in this fixed
 * order.
 */
package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * 表与字段列表的构建
 */
public class TableDataBuilder {

	/** 表名 → 注释 的映射转为 [{name, comment}] */
	public static List<Map<String, String>> buildTable(Map<String, String> tables) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Output order follows the iteration order of the input map.
		for (Map.Entry<String, String> table : tables.entrySet()) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("name", table.getKey());
			map.put("comment", table.getValue());
			list.add(map);
		}
		return list;
	}

	/**
	 * 字段列表 [{name, comment, type}]，注释为空时取字段名；queryName 不为空时只取名称或注释包含它的字段
	 */
	public static List<Map<String, String>> buildColumnByComment(List<Column> columns, String queryName) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Column column : columns) {
			String comment = getLabel(column);
			// The filter ignores case and searches name and label joined with no separator, so a
			// match may span both: name code with label Type gives codetype, which contains "det".
			// An empty queryName keeps every column.
			if (StringUtil.isNotEmpty(queryName) && !(column.getName() + comment).toLowerCase().contains(queryName.toLowerCase())) {
				continue;
			}
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("name", column.getName());
			map.put("comment", comment);
			// For query metadata this is the database type name.
			map.put("type", column.getColumnType());
			list.add(map);
		}
		return list;
	}

	public static List<Map<String, String>> buildColumnByComment(SqlRowSetMetaData metaData, String queryName) {
		return buildColumnByComment(getColumns(metaData), queryName);
	}

	/** 字段的显示名：注释，注释为空时为字段名 */
	public static String getLabel(Column column) {
		return StringUtil.isEmpty(column.getComment()) ? column.getName() : column.getComment();
	}

	/** 查询结果的字段 */
	public static List<Column> getColumns(SqlRowSetMetaData metaData) {
		List<Column> columns = new ArrayList<Column>();
		// JDBC column indexes start at 1, hence the loop from 1 to the count.
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			// getColumnLabel gives the SQL alias where one is set; the comment is null, so
			// getLabel returns the name.
			columns.add(new Column(metaData.getColumnLabel(i), null, metaData.getColumnTypeName(i), false));
		}
		return columns;
	}
}

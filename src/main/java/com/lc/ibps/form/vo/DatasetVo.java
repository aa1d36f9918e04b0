/*
 * Request body for the dataset endpoints, bound from JSON through its setters. In the tests, type
 * is table, view or sql. from acts as a name filter for tableOrViewList but names one table or
 * view for columnList. external Y together with dsAlias selects a registered data source. params
 * holds a JSON array string of name/value pairs matched by name to ${name} placeholders in sql.
 */
package com.lc.ibps.form.vo;

/**
 * 数据集的请求参数：类型、数据源、来源与SQL
 */
public class DatasetVo {

	private String type;
	private String dsAlias;
	/** 表名或视图名 */
	private String from;
	/** 外部数据源：Y */
	private String external;
	private String sql;
	/** SQL参数：[{"name","value"}] */
	private String params;
	private String datasetKey;
	/** 字段名称过滤 */
	private String queryName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getExternal() {
		return external;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getDatasetKey() {
		return datasetKey;
	}

	public void setDatasetKey(String datasetKey) {
		this.datasetKey = datasetKey;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
}

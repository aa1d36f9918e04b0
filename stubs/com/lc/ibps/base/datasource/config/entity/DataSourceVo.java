// Replaces the maker's unpublished library class: a data source as listed to the caller.
package com.lc.ibps.base.datasource.config.entity;

public class DataSourceVo {

	private String alias;
	private String name;
	private String dbType;

	public DataSourceVo(String alias, String name, String dbType) {
		this.alias = alias;
		this.name = name;
		this.dbType = dbType;
	}

	public String getAlias() {
		return alias;
	}

	public String getName() {
		return name;
	}

	public String getDbType() {
		return dbType;
	}
}

// Replaces the maker's unpublished library class: the default data source's alias and database type.
package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.core.util.AppUtil;

public class DataSourceUtil {

	public static String getDefaultDsAlias() {
		return "dataSource_Default";
	}

	public static String getDefaultDbType() {
		return AppUtil.getProperty("db.dbType");
	}
}

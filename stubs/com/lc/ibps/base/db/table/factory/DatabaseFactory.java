// Replaces the maker's unpublished library class: the metadata readers of a database type (JDBC metadata serves every type).
package com.lc.ibps.base.db.table.factory;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.table.IViewOperator;

public class DatabaseFactory {

	public static IViewOperator getViewOperator(String dbType) {
		return new BaseTableMeta();
	}

	public static BaseTableMeta getTableMetaByDbType(String dbType) {
		return new BaseTableMeta();
	}

	public static Dialect getDialect(String dbType) {
		return new Dialect();
	}
}

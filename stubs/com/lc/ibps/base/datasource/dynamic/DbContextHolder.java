// Replaces the maker's unpublished library class: the data source alias and database type of the current thread.
package com.lc.ibps.base.datasource.dynamic;

public class DbContextHolder {

	private static final ThreadLocal<String[]> CURRENT = new ThreadLocal<String[]>();

	public static void setDataSource(String alias, String dbType) {
		CURRENT.set(new String[] { alias, dbType });
	}

	public static void clearDataSource() {
		CURRENT.remove();
	}

	/** 当前别名，未切换时为null */
	public static String getDataSource() {
		return CURRENT.get() == null ? null : CURRENT.get()[0];
	}

	public static String getDbType() {
		return CURRENT.get() == null ? null : CURRENT.get()[1];
	}
}

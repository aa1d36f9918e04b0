package com.lc.ibps.form.form.constants;

/**
 * 业务数据模版的常量：response_data 中由服务补充的键
 */
public class DataTemplatelConstants {

	/** 业务数据表的主键字段 */
	public static final String PK_COLUMN_KEY = "pk_column";
	/** 业务数据表名 */
	public static final String FORM_NAME_KEY = "form_name";
}

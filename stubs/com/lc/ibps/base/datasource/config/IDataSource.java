// Replaces the maker's unpublished library class: the switchable data source.
package com.lc.ibps.base.datasource.config;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.List;

public interface IDataSource {

	/** 默认数据源及每个登记的数据源 */
	List<DataSourceVo> getAllDataSourceVo();

	/** 当前线程切换到该别名的数据源 */
	void setDataSource(String alias);
}

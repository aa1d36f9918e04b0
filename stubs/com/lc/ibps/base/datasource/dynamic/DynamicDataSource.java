// Replaces the maker's unpublished library class: routes each connection to the data source that DbContextHolder names; other aliases open from their row in the data-source table and are kept.
package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.common.ds.persistence.entity.DataSourcePo;
import com.lc.ibps.common.ds.persistence.service.DataSourceSetService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource implements IDataSource {

	private final DataSource defaultDataSource;
	private final Map<String, DataSource> opened = new ConcurrentHashMap<String, DataSource>();

	public DynamicDataSource(DataSource defaultDataSource) {
		this.defaultDataSource = defaultDataSource;
		setTargetDataSources(Collections.<Object, Object> singletonMap(DataSourceUtil.getDefaultDsAlias(), defaultDataSource));
		setDefaultTargetDataSource(defaultDataSource);
	}

	@Override
	protected Object determineCurrentLookupKey() {
		return DbContextHolder.getDataSource();
	}

	@Override
	protected DataSource determineTargetDataSource() {
		return getDataSource(DbContextHolder.getDataSource());
	}

	/** 别名的数据源；空或默认别名为默认数据源 */
	public DataSource getDataSource(String alias) {
		if (alias == null || DataSourceUtil.getDefaultDsAlias().equals(alias)) {
			return defaultDataSource;
		}
		DataSource dataSource = opened.get(alias);
		if (dataSource == null) {
			// 登记表在默认数据源中：读取时先离开当前别名
			String current = DbContextHolder.getDataSource();
			String dbType = DbContextHolder.getDbType();
			DbContextHolder.clearDataSource();
			try {
				DataSourcePo po = AppUtil.getBean(DataSourceSetService.class).getByAlias(alias);
				if (po == null) {
					throw new IllegalStateException("数据源【" + alias + "】不存在");
				}
				org.apache.tomcat.jdbc.pool.DataSource pool = new org.apache.tomcat.jdbc.pool.DataSource();
				pool.setUrl(po.getUrl());
				pool.setUsername(po.getUsername());
				pool.setPassword(po.getPassword());
				dataSource = pool;
				opened.put(alias, dataSource);
			} finally {
				if (current != null) {
					DbContextHolder.setDataSource(current, dbType);
				}
			}
		}
		return dataSource;
	}

	@Override
	public List<DataSourceVo> getAllDataSourceVo() {
		List<DataSourceVo> list = new ArrayList<DataSourceVo>();
		list.add(new DataSourceVo(DataSourceUtil.getDefaultDsAlias(), "默认数据源", DataSourceUtil.getDefaultDbType()));
		for (DataSourcePo po : AppUtil.getBean(DataSourceSetService.class).findAll()) {
			list.add(new DataSourceVo(po.getAlias(), po.getName(), po.getDbType()));
		}
		return list;
	}

	@Override
	public void setDataSource(String alias) {
		DbContextHolder.setDataSource(alias, null);
	}
}

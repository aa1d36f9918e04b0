// Replaces the maker's unpublished library class: the JdbcTemplate and the table metadata of a data source alias.
package com.lc.ibps.base.db.util;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;
import com.lc.ibps.base.db.table.base.BaseTableMeta;

import org.springframework.jdbc.core.JdbcTemplate;

public class TableMetaUtil {

	public static JdbcTemplate getJdbcTemplateByDsAlias(String dsAlias) {
		if (dsAlias == null || DataSourceUtil.getDefaultDsAlias().equals(dsAlias)) {
			return AppUtil.getBean(JdbcTemplate.class);
		}
		return new JdbcTemplate(AppUtil.getBean(DynamicDataSource.class).getDataSource(dsAlias));
	}

	public static BaseTableMeta getTableMetaByDsAlias(String dsAlias) {
		BaseTableMeta tableMeta = new BaseTableMeta();
		tableMeta.setJdbcTemplate(getJdbcTemplateByDsAlias(dsAlias));
		return tableMeta;
	}
}

// Replaces the maker's unpublished library class: view metadata of a data source.
package com.lc.ibps.base.framework.table;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public interface IViewOperator {

	/** 名称包含该文本的视图 */
	List<String> getViews(String viewName);

	Table getModelByViewName(String viewName);

	void setJdbcTemplate(JdbcTemplate jdbcTemplate);

	void setDialect(Dialect dialect);
}

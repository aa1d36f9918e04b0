// Replaces the maker's unpublished library class: table and view metadata through JDBC DatabaseMetaData (H2, MySQL/MariaDB, PostgreSQL alike).
package com.lc.ibps.base.db.table.base;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

public class BaseTableMeta implements ITableMeta, IViewOperator {

	private JdbcTemplate jdbcTemplate;

	@Override
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public void setDialect(Dialect dialect) {
	}

	@Override
	public Map<String, String> getTablesByName(String tableName) {
		return find("TABLE", tableName, false);
	}

	@Override
	public List<String> getViews(String viewName) {
		return new ArrayList<String>(find("VIEW", viewName, false).keySet());
	}

	@Override
	public Table getModelByViewName(String viewName) {
		return getTable("VIEW", viewName);
	}

	public List<Column> getColumnsByTableName(String tableName) {
		return getTable("TABLE", tableName).getColumnList();
	}

	/** 表（不区分大小写的表名）及其字段 */
	public Table getTable(String type, String name) {
		Map<String, String> found = find(type, name, true);
		if (found.isEmpty()) {
			throw new IllegalArgumentException("表【" + name + "】不存在");
		}
		final String realName = found.keySet().iterator().next();
		List<Column> columns = jdbcTemplate.execute(new ConnectionCallback<List<Column>>() {
			@Override
			public List<Column> doInConnection(java.sql.Connection con) throws SQLException {
				DatabaseMetaData meta = con.getMetaData();
				Set<String> pks = new HashSet<String>();
				try (ResultSet rs = meta.getPrimaryKeys(con.getCatalog(), con.getSchema(), realName)) {
					while (rs.next()) {
						pks.add(rs.getString("COLUMN_NAME"));
					}
				}
				List<Column> list = new ArrayList<Column>();
				try (ResultSet rs = meta.getColumns(con.getCatalog(), con.getSchema(), realName, "%")) {
					while (rs.next()) {
						String column = rs.getString("COLUMN_NAME");
						list.add(new Column(column, rs.getString("REMARKS"), rs.getString("TYPE_NAME"), pks.contains(column)));
					}
				}
				return list;
			}
		});
		return new Table(realName, found.get(realName), columns);
	}

	/** 当前模式下该类型的对象：名称 → 注释；exact 为不区分大小写的全名匹配，否则为包含 */
	private Map<String, String> find(final String type, final String name, final boolean exact) {
		final String text = name == null ? "" : name.toLowerCase();
		return jdbcTemplate.execute(new ConnectionCallback<Map<String, String>>() {
			@Override
			public Map<String, String> doInConnection(java.sql.Connection con) throws SQLException {
				Map<String, String> map = new LinkedHashMap<String, String>();
				try (ResultSet rs = con.getMetaData().getTables(con.getCatalog(), con.getSchema(), "%", new String[] { type })) {
					while (rs.next()) {
						String table = rs.getString("TABLE_NAME");
						if (exact ? table.equalsIgnoreCase(text) : table.toLowerCase().contains(text)) {
							String comment = rs.getString("REMARKS");
							map.put(table, comment == null ? "" : comment);
						}
					}
				}
				return map;
			}
		});
	}
}

// Replaces the maker's unpublished library class: a generic JDBC repository over one table (column = property in snake_case + "_").
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIPageResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

public abstract class JdbcRepository<P> {

	@Resource
	protected JdbcTemplate jdbcTemplate;

	private final Class<P> poClass;
	protected final String table;

	protected JdbcRepository(Class<P> poClass, String table) {
		this.poClass = poClass;
		this.table = table;
	}

	public P get(String id) {
		return getBy("id_", id);
	}

	/** 字段等于该值的第一条记录，没有时为null */
	protected P getBy(String column, Object value) {
		List<P> list = findBy(column, value);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<P> query(QueryFilter queryFilter) {
		List<Map<String, Object>> rows = queryForMaps(table, "*", queryFilter);
		List<P> pos = toPos(rows);
		if (rows instanceof PageList) {
			return new PageList<P>(pos, ((PageList<Map<String, Object>>) rows).getPageResult());
		}
		return pos;
	}

	protected List<P> findBy(String column, Object value) {
		QueryFilter queryFilter = new QueryFilter();
		queryFilter.addFilter(column, value, QueryFilter.EQ);
		return query(queryFilter);
	}

	protected List<P> findBySql(String sql, Object... args) {
		return toPos(jdbcTemplate.queryForList(sql, args));
	}

	public void save(P po) {
		BeanWrapper bean = new BeanWrapperImpl(po);
		String id = (String) bean.getPropertyValue("id");
		List<String> columns = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		for (String column : columns(table)) {
			String property = toProperty(column);
			if (!"id".equals(property) && bean.isReadableProperty(property)) {
				columns.add(column);
				args.add(bean.getPropertyValue(property));
			}
		}
		boolean exists = StringUtil.isNotEmpty(id) && get(id) != null;
		if (StringUtil.isEmpty(id)) {
			id = newId();
			bean.setPropertyValue("id", id);
		}
		write(jdbcTemplate, table, "id_", id, columns, args, exists);
	}

	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 更新（exists）或新增主键为 id 的一行；columns 与 args 为其他字段及其值 */
	public static void write(JdbcTemplate jdbcTemplate, String table, String pk, Object id, List<String> columns, List<Object> args, boolean exists) {
		if (exists) {
			if (!columns.isEmpty()) {
				args.add(id);
				jdbcTemplate.update("UPDATE " + table + " SET " + String.join(" = ?, ", columns) + " = ? WHERE " + pk + " = ?", args.toArray());
			}
			return;
		}
		columns.add(pk);
		args.add(id);
		jdbcTemplate.update("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
				+ String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", args.toArray());
	}

	public void delete(String... ids) {
		for (String id : ids) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE id_ = ?", id);
		}
	}

	/** 表的字段名，取自数据库的元数据 */
	protected List<String> columns(String tableName) {
		SqlRowSetMetaData meta = jdbcTemplate.queryForRowSet("SELECT * FROM " + tableName + " WHERE 1 = 0").getMetaData();
		List<String> columns = new ArrayList<String>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			columns.add(meta.getColumnLabel(i));
		}
		return columns;
	}

	/**
	 * 按查询条件与分页查询表的记录；条件字段须是表的字段
	 */
	protected List<Map<String, Object>> queryForMaps(String tableName, String select, QueryFilter queryFilter) {
		List<String> columns = columns(tableName);
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < queryFilter.getConditions().size(); i++) {
			String[] condition = queryFilter.getConditions().get(i);
			String column = null;
			for (String name : columns) {
				if (name.equalsIgnoreCase(condition[0])) {
					column = name;
				}
			}
			if (column == null) {
				throw new IllegalArgumentException("查询字段【" + condition[0] + "】不存在");
			}
			Object value = queryFilter.getValues().get(i);
			if (QueryFilter.EQ.equals(condition[1])) {
				where.append(" AND ").append(column).append(" = ?");
				args.add(value);
			} else if (QueryFilter.SL.equals(condition[1])) {
				where.append(" AND ").append(column).append(" LIKE ?");
				args.add("%" + value + "%");
			} else {
				throw new IllegalArgumentException("查询操作【" + condition[1] + "】不支持");
			}
		}
		String sql = "SELECT " + select + " FROM " + tableName + where;
		if (queryFilter.getPageNo() == null) {
			return jdbcTemplate.queryForList(sql, args.toArray());
		}
		int page = Math.max(queryFilter.getPageNo(), 1);
		int limit = queryFilter.getLimit();
		Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + tableName + where, Integer.class, args.toArray());
		args.add(limit);
		args.add((page - 1) * limit);
		List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql + " LIMIT ? OFFSET ?", args.toArray());
		return new PageList<Map<String, Object>>(rows, new APIPageResult(page, limit, total));
	}

	protected List<P> toPos(List<Map<String, Object>> rows) {
		List<P> pos = new ArrayList<P>();
		for (Map<String, Object> row : rows) {
			BeanWrapper bean = new BeanWrapperImpl(poClass);
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				String property = toProperty(entry.getKey());
				if (bean.isWritableProperty(property)) {
					bean.setPropertyValue(property, entry.getValue());
				}
			}
			pos.add(poClass.cast(bean.getWrappedInstance()));
		}
		return pos;
	}

	/** type_id_ → typeId */
	private static String toProperty(String column) {
		String[] parts = column.toLowerCase().split("_");
		StringBuilder property = new StringBuilder(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			property.append(StringUtil.isEmpty(parts[i]) ? "" : Character.toUpperCase(parts[i].charAt(0)) + parts[i].substring(1));
		}
		return property.toString();
	}
}

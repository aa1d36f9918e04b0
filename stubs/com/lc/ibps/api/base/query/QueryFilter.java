// Replaces the maker's unpublished library class: the conditions and the page of a query.
package com.lc.ibps.api.base.query;

import java.util.ArrayList;
import java.util.List;

public class QueryFilter {

	/** 等于 */
	public static final String EQ = "EQ";
	/** 包含（LIKE %值%） */
	public static final String SL = "SL";

	private final List<String[]> conditions = new ArrayList<String[]>();
	private final List<Object> values = new ArrayList<Object>();
	private Integer pageNo;
	private Integer limit;

	public void addFilter(String column, Object value, String op) {
		conditions.add(new String[] { column, op });
		values.add(value);
	}

	/** 每项为 {字段, 操作} */
	public List<String[]> getConditions() {
		return conditions;
	}

	public List<Object> getValues() {
		return values;
	}

	public void setPage(int pageNo, int limit) {
		this.pageNo = pageNo;
		this.limit = limit;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public Integer getLimit() {
		return limit;
	}
}

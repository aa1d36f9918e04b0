// Replaces the maker's unpublished library class: the rows of one page, with the page result.
package com.lc.ibps.base.framework.repository;

import java.util.ArrayList;
import java.util.List;

public class PageList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final int page;
	private final int limit;
	private final int totalCount;

	public PageList(List<E> rows, int page, int limit, int totalCount) {
		super(rows);
		this.page = page;
		this.limit = limit;
		this.totalCount = totalCount;
	}

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	public int getTotalCount() {
		return totalCount;
	}
}

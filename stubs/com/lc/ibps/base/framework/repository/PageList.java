// Replaces the maker's unpublished library class: the rows of one page, with the page result.
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.cloud.entity.APIPageResult;

import java.util.ArrayList;
import java.util.List;

public class PageList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final APIPageResult pageResult;

	public PageList(List<E> rows, APIPageResult pageResult) {
		super(rows);
		this.pageResult = pageResult;
	}

	public APIPageResult getPageResult() {
		return pageResult;
	}
}

// Replaces the maker's unpublished library class: the page part of an APIPageList.
package com.lc.ibps.cloud.entity;

public class APIPageResult {

	private int page;
	private int limit;
	private int totalCount;

	public APIPageResult(int page, int limit, int totalCount) {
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

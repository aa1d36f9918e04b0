// Replaces the maker's unpublished library class: one page of rows and its page result.
package com.lc.ibps.cloud.entity;

import java.util.List;

public class APIPageList<T> {

	private List<T> dataResult;
	private APIPageResult pageResult;

	public APIPageList(List<T> dataResult, APIPageResult pageResult) {
		this.dataResult = dataResult;
		this.pageResult = pageResult;
	}

	public List<T> getDataResult() {
		return dataResult;
	}

	public APIPageResult getPageResult() {
		return pageResult;
	}
}

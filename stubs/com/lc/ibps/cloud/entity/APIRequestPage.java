// Replaces the maker's unpublished library class: the page asked for by an APIRequest.
package com.lc.ibps.cloud.entity;

public class APIRequestPage {

	private int pageNo = 1;
	private int limit = 20;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}

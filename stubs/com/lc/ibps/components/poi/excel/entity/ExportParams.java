// Replaces the maker's unpublished library class: how an Excel file is exported.
package com.lc.ibps.components.poi.excel.entity;

public class ExportParams {

	private final String title;

	public ExportParams(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}

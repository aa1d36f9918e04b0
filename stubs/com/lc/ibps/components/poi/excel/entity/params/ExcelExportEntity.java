// Replaces the maker's unpublished library class: one exported column, its header and its key.
package com.lc.ibps.components.poi.excel.entity.params;

public class ExcelExportEntity {

	private final String name;
	private final String key;

	public ExcelExportEntity(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}

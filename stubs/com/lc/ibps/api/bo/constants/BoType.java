// Replaces the maker's unpublished library class: the types of a business object.
package com.lc.ibps.api.bo.constants;

public enum BoType {

	/** 对象：表名为前缀加编码 */
	OBJECT("object");

	private final String value;

	BoType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

// Replaces the maker's unpublished library class: one key and value of an APIRequest.
package com.lc.ibps.cloud.entity;

public class APIRequestParameter {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}

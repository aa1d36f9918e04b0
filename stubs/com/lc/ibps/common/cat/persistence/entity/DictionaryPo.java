// Replaces the maker's unpublished library class: a dictionary entry of a category (table cat_dictionary).
package com.lc.ibps.common.cat.persistence.entity;

public class DictionaryPo {

	private String id;
	private String typeKey;
	private String name;
	private String key;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}

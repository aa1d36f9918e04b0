/*
 * Persistent dataset record that adds id, key, name and category id to the query settings
 * inherited from DatasetVo, such as type, SQL, params and data source alias.
 */
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.form.vo.DatasetVo;

/**
 * 数据集（表 form_dataset）
 */
public class DatasetPo extends DatasetVo {

	private String id;
	/**
	 * DatasetRepository looks this up through column key_, and isAliasExist rejects a key already
	 * held by another id.
	 */
	private String key;
	private String name;
	/** 分类id */
	private String typeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}

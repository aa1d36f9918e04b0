/*
 * Holds one read-only node of a flat tree; a node sits under the node whose id equals its
 * parentId, so callers rebuild the nesting from the list.
 */
package com.lc.ibps.api.form.vo;

/**
 * 业务对象树节点：表或其字段
 */
public class TableTreeVo {

	private String id;
	private String parentId;
	private String name;
	private String label;
	private String type;

	public TableTreeVo(String id, String parentId, String name, String label, String type) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.label = label;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}
}

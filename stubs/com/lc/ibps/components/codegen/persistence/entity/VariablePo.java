// Replaces the maker's unpublished library class: a code-generator variable (table codegen_variable).
package com.lc.ibps.components.codegen.persistence.entity;

import org.hibernate.validator.constraints.NotBlank;

public class VariablePo {

	private String id;
	@NotBlank(message = "变量key不能为空")
	private String key;
	@NotBlank(message = "变量名称不能为空")
	private String name;
	private String value;
	private String type;
	/** 创建人；内置变量为空 */
	private String creator;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}

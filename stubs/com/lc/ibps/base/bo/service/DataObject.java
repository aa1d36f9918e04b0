// Replaces the maker's unpublished library class: a business object instance, one row of its BO's table.
package com.lc.ibps.base.bo.service;

import com.lc.ibps.api.bo.model.IDataObject;

import java.util.Map;

import org.springframework.util.LinkedCaseInsensitiveMap;

public class DataObject implements IDataObject {

	private final String code;
	private final Integer version;
	/** 表的主键字段 */
	final String pk;
	private String id;
	/** 字段 → 值（字段名不区分大小写） */
	private final Map<String, Object> data = new LinkedCaseInsensitiveMap<Object>();
	private String curUserId;
	private String tenantId;
	private String optIp;
	private Integer pageVersion;
	private String formOptions;

	public DataObject(String code, Integer version, String pk) {
		this.code = code;
		this.version = version;
		this.pk = pk;
	}

	public String getCode() {
		return code;
	}

	public Integer getVersion() {
		return version;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public String getCurUserId() {
		return curUserId;
	}

	@Override
	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	public String getTenantId() {
		return tenantId;
	}

	@Override
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getOptIp() {
		return optIp;
	}

	@Override
	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public Integer getPageVersion() {
		return pageVersion;
	}

	@Override
	public void setPageVersion(Integer pageVersion) {
		this.pageVersion = pageVersion;
	}

	public String getFormOptions() {
		return formOptions;
	}

	@Override
	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}
}

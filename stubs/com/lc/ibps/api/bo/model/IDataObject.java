// Replaces the maker's unpublished library class: an instance of a business object.
package com.lc.ibps.api.bo.model;

public interface IDataObject {

	/** 主键值 */
	String getId();

	void setCurUserId(String curUserId);

	void setTenantId(String tenantId);

	void setOptIp(String optIp);

	void setPageVersion(Integer pageVersion);

	void setFormOptions(String formOptions);
}

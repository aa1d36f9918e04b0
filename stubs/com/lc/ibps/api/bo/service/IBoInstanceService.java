// Replaces the maker's unpublished library class: reads and writes business object instances.
package com.lc.ibps.api.bo.service;

import com.lc.ibps.api.bo.model.IDataObject;

public interface IBoInstanceService {

	IDataObject createDataObject(String code, Integer version, String data);

	/** 没有该记录时为null */
	IDataObject getDataObject(String saveMode, String id, String code, Integer version);

	/** 以JSON的值覆盖实例的值，主键除外 */
	void mergerDataObject(IDataObject dataObject, String data);

	void save(String saveMode, IDataObject dataObject);

	void removeDataObject(String saveMode, String code, Integer version, String[] ids);
}

/*
 * Repository for dataset records in table form_dataset; it creates Dataset domain objects bound to
 * itself and adds a key lookup, a key uniqueness check and a direct category update.
 */
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.framework.repository.DomainRepository;
import com.lc.ibps.form.data.domain.Dataset;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 数据集仓库
 */
@Repository
public class DatasetRepository extends DomainRepository<DatasetPo, Dataset> {

	public DatasetRepository() {
		super(DatasetPo.class, "form_dataset");
	}

	@Override
	public Dataset newInstance() {
		return new Dataset(this);
	}

	public DatasetPo getDatasetByKey(String key) {
		// If several rows share the key, the first one found is returned.
		List<DatasetPo> list = findBy("key_", key);
		if (list.isEmpty()) {
			throw new IllegalArgumentException("数据集【" + key + "】不存在");
		}
		return list.get(0);
	}

	/** 其他数据集已用该key时抛出异常 */
	public void isAliasExist(String id, String key) {
		// Any dataset with this key and a different id fails; with a null id, as for a new
		// dataset, any existing one fails.
		for (DatasetPo po : findBy("key_", key)) {
			if (!po.getId().equals(id)) {
				throw new IllegalArgumentException("数据集key【" + key + "】已存在");
			}
		}
	}

	public void updateTypeId(String typeId, String id) {
		// Runs directly through jdbcTemplate and returns nothing, so an id that matches no row
		// passes silently.
		jdbcTemplate.update("UPDATE form_dataset SET type_id_ = ? WHERE id_ = ?", typeId, id);
	}
}

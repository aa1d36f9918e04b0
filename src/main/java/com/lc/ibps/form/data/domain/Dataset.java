/*
 * Domain object for datasets that reaches the repository both through the base class and through
 * its own field for the category update.
 */
package com.lc.ibps.form.data.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.repository.DatasetRepository;

import java.util.List;

/**
 * 数据集领域
 */
public class Dataset extends AbstractDomain<DatasetPo> {

	/**
	 * Held with its concrete type so that updateTypeId can be called.
	 */
	private final DatasetRepository datasetRepository;

	public Dataset(DatasetRepository datasetRepository) {
		super(datasetRepository);
		this.datasetRepository = datasetRepository;
	}

	/** 设置每个数据集的分类 */
	public void updateDefineType(String typeId, List<String> ids) {
		// Issues one UPDATE per id, so n ids cost n statements; an empty list changes nothing.
		for (String id : ids) {
			datasetRepository.updateTypeId(typeId, id);
		}
	}
}

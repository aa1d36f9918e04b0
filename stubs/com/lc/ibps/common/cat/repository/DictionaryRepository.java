// Replaces the maker's unpublished library class: the dictionary entries.
package com.lc.ibps.common.cat.repository;

import com.lc.ibps.base.framework.repository.JdbcRepository;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DictionaryRepository extends JdbcRepository<DictionaryPo> {

	public DictionaryRepository() {
		super(DictionaryPo.class, "cat_dictionary");
	}

	public List<DictionaryPo> findByTypeKey(String typeKey) {
		return findBy("type_key_", typeKey);
	}
}

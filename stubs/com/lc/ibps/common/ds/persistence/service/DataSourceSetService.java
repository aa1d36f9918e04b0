// Replaces the maker's unpublished library class: the registered data sources.
package com.lc.ibps.common.ds.persistence.service;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.JdbcRepository;
import com.lc.ibps.common.ds.persistence.entity.DataSourcePo;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DataSourceSetService extends JdbcRepository<DataSourcePo> {

	public DataSourceSetService() {
		super(DataSourcePo.class, "ds_data_source");
	}

	public DataSourcePo getByAlias(String alias) {
		return getBy("alias_", alias);
	}

	public List<DataSourcePo> findAll() {
		return query(new QueryFilter());
	}
}

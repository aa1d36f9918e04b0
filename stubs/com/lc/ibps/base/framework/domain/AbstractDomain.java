// Replaces the maker's unpublished library class: a domain object that saves and deletes its PO through its repository.
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.framework.repository.JdbcRepository;

import org.springframework.beans.BeanWrapperImpl;

public abstract class AbstractDomain<P> {

	protected final JdbcRepository<P> repository;
	private P data;

	protected AbstractDomain(JdbcRepository<P> repository) {
		this.repository = repository;
	}

	public P getData() {
		return data;
	}

	public void setData(P data) {
		this.data = data;
	}

	public String getId() {
		return (String) new BeanWrapperImpl(data).getPropertyValue("id");
	}

	/** 新增（无id或记录不存在时）或更新 */
	public void save() {
		repository.save(data);
	}

	public void deleteByIds(String... ids) {
		repository.delete(ids);
	}
}

// Replaces the maker's unpublished library class: a JDBC repository that makes the domain objects of its POs.
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.base.framework.domain.AbstractDomain;

public abstract class DomainRepository<P, D extends AbstractDomain<P>> extends JdbcRepository<P> {

	protected DomainRepository(Class<P> poClass, String table) {
		super(poClass, table);
	}

	public abstract D newInstance();

	public D newInstance(P po) {
		D domain = newInstance();
		domain.setData(po);
		return domain;
	}
}

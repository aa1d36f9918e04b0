/*
 * Repository for custom dialog rows. getByAlias returns the row whose alias_ column equals the
 * given alias, through the inherited getBy lookup.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.base.framework.repository.JdbcRepository;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;

import org.springframework.stereotype.Repository;

/**
 * 自定义对话框仓库
 */
@Repository
public class CustomDialogRepository extends JdbcRepository<CustomDialogPo> {

	public CustomDialogRepository() {
		super(CustomDialogPo.class, "form_custom_dialog");
	}

	public CustomDialogPo getByAlias(String alias) {
		return getBy("alias_", alias);
	}
}

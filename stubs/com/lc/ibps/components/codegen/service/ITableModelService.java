// Replaces the maker's unpublished library class: reads table models.
package com.lc.ibps.components.codegen.service;

import com.lc.ibps.components.codegen.model.TableModel;

public interface ITableModelService {

	TableModel getByTableName(String tableName);
}

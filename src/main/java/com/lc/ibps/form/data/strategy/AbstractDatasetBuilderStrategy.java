/*
 * Base class for the dataset strategies: the factory creates a strategy, setDatasetPo stores the
 * dataset, and getTree then builds the tree while subclasses supply only getColumns. The tree is
 * flat: one root node for the dataset with parent "0", then one node per column, with an id made
 * of the dataset key and column name joined by a dot, under the root. getTableMeta and getDsAlias
 * pick the data source from the dataset's external flag and alias.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 由数据集的字段构建树
 */
public abstract class AbstractDatasetBuilderStrategy implements IDatasetBuilderStrategy {

	protected DatasetPo datasetPo;

	@Override
	public void setDatasetPo(DatasetPo datasetPo) {
		this.datasetPo = datasetPo;
	}

	@Override
	public List<DatasetTreeVo> getTree() {
		String key = datasetPo.getKey();
		List<DatasetTreeVo> tree = new ArrayList<DatasetTreeVo>();
		// The key serves as both id and name of the root, and the root's type is the dataset type.
		tree.add(new DatasetTreeVo(key, "0", key, datasetPo.getName(), datasetPo.getType()));
		for (Column column : getColumns()) {
			// Key orders and column amount give id orders.amount with parent orders.
			tree.add(new DatasetTreeVo(key + "." + column.getName(), key, column.getName(), TableDataBuilder.getLabel(column), column.getColumnType()));
		}
		return tree;
	}

	/** 数据集所在数据源的元数据：外部数据源取其别名，否则为默认数据源 */
	protected BaseTableMeta getTableMeta() {
		return TableMetaUtil.getTableMetaByDsAlias(getDsAlias());
	}

	protected String getDsAlias() {
		// Only an external flag of exactly "Y" together with a non-empty alias yields the alias;
		// otherwise null is returned.
		return "Y".equals(datasetPo.getExternal()) && StringUtil.isNotEmpty(datasetPo.getDsAlias()) ? datasetPo.getDsAlias() : null;
	}

	protected abstract List<Column> getColumns();
}

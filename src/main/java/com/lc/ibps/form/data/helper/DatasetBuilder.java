/*
 * Two helpers for datasets: one loads a dataset by key and turns it into field-tree JSON through
 * the strategy for its type, and the other fills named parameters into a dataset's SQL string.
 */
package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.data.strategy.DatasetBuilderStrategyFactory;
import com.lc.ibps.form.data.strategy.IDatasetBuilderStrategy;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 数据集构建
 */
public class DatasetBuilder {

	/**
	 * 数据集的树：数据集节点及每个字段的节点
	 */
	public static JSONArray getDatasetJson(String datasetKey) {
		// The repository throws IllegalArgumentException for an unknown key, and the factory
		// throws for an unsupported type.
		DatasetPo po = AppUtil.getBean(DatasetRepository.class).getDatasetByKey(datasetKey);
		IDatasetBuilderStrategy strategy = DatasetBuilderStrategyFactory.get(po.getType());
		// The strategy reads all its data from this PO, so it must be set before getTree.
		strategy.setDatasetPo(po);
		return JSONArray.fromObject(strategy.getTree());
	}

	/**
	 * 以参数值替换SQL中的 ${name}，值作为带引号的SQL字符串
	 *
	 * @param params JSON数组 [{"name","value"}]
	 */
	public static String buildSql(String sql, String params) {
		for (Object param : JSONArray.fromObject(params)) {
			JSONObject json = (JSONObject) param;
			String value = JsonUtil.getString(json, "value");
			// Single quotes inside the value are doubled, so the value it's becomes 'it''s'; a
			// missing value becomes the bare word NULL.
			String literal = value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
			// Every occurrence of the placeholder is replaced; a placeholder with no matching
			// param stays in the SQL unchanged.
			sql = sql.replace("${" + JsonUtil.getString(json, "name") + "}", literal);
		}
		return sql;
	}
}

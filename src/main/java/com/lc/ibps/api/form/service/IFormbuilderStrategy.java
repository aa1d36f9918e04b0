/*
 * Defines what one form design mode must supply for a business object: its design JSON, default
 * design, primary key, table tree and table model, plus HTML generation from a design.
 */
package com.lc.ibps.api.form.service;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;

import java.util.List;
import java.util.Map;

/**
 * 表单构建策略（每种设计模式一个）
 */
public interface IFormbuilderStrategy {

	/** 表单的设计；没有表单id时为业务对象的默认设计 */
	String getData(String boCode, String formDefId);

	/** 业务对象的默认设计，各表的布局取自 表编码 → 布局key */
	String getDefaultData(String boCode, Map<String, String> templateMap);

	/** 业务对象表的主键字段 */
	String getPk(String boCode, String boDefId);

	/**
	 * Returns a flat list; nesting is carried by each node's parentId.
	 */
	List<TableTreeVo> buildTableTree(String boCode, String boDefId);

	TableVo getTableVo(String boCode);

	/** 由设计生成表单的HTML模板 */
	String buildFormTemplate(String data, Map<String, Object> params);
}

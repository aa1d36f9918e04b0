/*
 * Builds form designs from a business object's table structure. getTableVo walks the business
 * object and, recursively, its children from findByParentId, reading each one's columns from the
 * metadata of its data source. getDefaultData turns that tree into a design JSON with one field
 * per non-key column and one nested table field per child. buildTableTree flattens the same tree
 * into parent-linked nodes. buildFormTemplate renders a design JSON as nested HTML tables,
 * escaping every name, label and type it writes.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.form.repository.FormDefRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;

/**
 * 基于业务对象的表单构建：业务对象的表、其字段与主键取自元数据，子业务对象为子表
 */
@Component
public class BoFormbuilderStrategy implements IFormbuilderStrategy {

	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private FormDefRepository formDefRepository;

	@Override
	public String getData(String boCode, String formDefId) {
		// A saved design wins when a form id is given. Otherwise a default design is generated
		// with an empty template map, so no layout is filled in.
		if (StringUtil.isNotEmpty(formDefId)) {
			return formDefRepository.getFormData(formDefId);
		}
		return getDefaultData(boCode, new HashMap<String, String>());
	}

	@Override
	public String getDefaultData(String boCode, Map<String, String> templateMap) {
		TableVo table = getTableVo(boCode);
		JSONObject design = new JSONObject();
		design.put("name", table.getName());
		design.put("mode", "bo");
		design.put("boId", table.getBoId());
		design.put("boCode", table.getCode());
		// templateMap is keyed by business-object code. The root and each child table look up
		// their own layout with their code.
		design.put("layout", templateMap.get(table.getCode()));
		design.put("fields", buildFields(table, templateMap));
		return design.toString();
	}

	/** 每个非主键字段一个字段，每个子表一个 table 字段 */
	private JSONArray buildFields(TableVo table, Map<String, String> templateMap) {
		JSONArray fields = new JSONArray();
		for (Column column : table.getColumnList()) {
			// Key columns get no input field. getPk and buildTableTree still expose them.
			if (!column.isPk()) {
				JSONObject field = new JSONObject();
				field.put("name", column.getName());
				field.put("label", TableDataBuilder.getLabel(column));
				field.put("field_type", fieldType(column.getColumnType()));
				fields.add(field);
			}
		}
		for (TableVo sub : table.getSubTableList()) {
			JSONObject field = new JSONObject();
			field.put("name", sub.getCode());
			field.put("label", sub.getName());
			field.put("field_type", "table");
			field.put("layout", templateMap.get(sub.getCode()));
			field.put("fields", buildFields(sub, templateMap));
			fields.add(field);
		}
		return fields;
	}

	private static String fieldType(String columnType) {
		// String.valueOf turns a null type into "null", which falls through to text. Numeric
		// patterns are tested first, so BIGINT gives number, TIMESTAMP gives datePicker and
		// VARCHAR gives text.
		String type = String.valueOf(columnType).toUpperCase();
		if (type.matches(".*(INT|NUM|DEC|DOUBLE|FLOAT|REAL).*")) {
			return "number";
		}
		return type.matches(".*(DATE|TIME).*") ? "datePicker" : "text";
	}

	@Override
	public String getPk(String boCode, String boDefId) {
		// Returns the first key column in metadata order, so a composite key yields only one name.
		// A table without a key gives null.
		for (Column column : getTable(boDefRepository.getByIdOrCode(boDefId, boCode)).getColumnList()) {
			if (column.isPk()) {
				return column.getName();
			}
		}
		return null;
	}

	@Override
	public List<TableTreeVo> buildTableTree(String boCode, String boDefId) {
		List<TableTreeVo> tree = new ArrayList<TableTreeVo>();
		// The root table node gets parent id "0". Every other node points to its table's code.
		addTree(tree, getTableVo(boDefRepository.getByIdOrCode(boDefId, boCode)), "0");
		return tree;
	}

	private void addTree(List<TableTreeVo> tree, TableVo table, String parentId) {
		tree.add(new TableTreeVo(table.getCode(), parentId, table.getTableName(), table.getName(), "table"));
		for (Column column : table.getColumnList()) {
			// Column node ids join table code and column name, for example code order and column
			// TITLE_ give order.TITLE_. Nodes come depth first: the table, its columns, then each
			// child table in turn.
			tree.add(new TableTreeVo(table.getCode() + "." + column.getName(), table.getCode(), column.getName(), TableDataBuilder.getLabel(column), column.getColumnType()));
		}
		for (TableVo sub : table.getSubTableList()) {
			addTree(tree, sub, table.getCode());
		}
	}

	@Override
	public TableVo getTableVo(String boCode) {
		// Passing a null id makes the lookup go by code alone.
		return getTableVo(boDefRepository.getByIdOrCode(null, boCode));
	}

	private TableVo getTableVo(BoDefPo boDef) {
		Table table = getTable(boDef);
		TableVo tableVo = new TableVo(boDef.getId(), boDef.getCode(), boDef.getName(), table.getName(), table.getColumnList());
		// Each business object costs one child query plus one metadata read, and the recursion
		// follows findByParentId to any depth.
		for (BoDefPo child : boDefRepository.findByParentId(boDef.getId())) {
			tableVo.getSubTableList().add(getTableVo(child));
		}
		return tableVo;
	}

	/** 业务对象自身的表（不含子业务对象） */
	private Table getTable(BoDefPo boDef) {
		// Data source alias and table name both come from the repository, so a child business
		// object may read a different data source than its parent.
		return TableMetaUtil.getTableMetaByDsAlias(boDefRepository.getDsAlias(boDef)).getTable("TABLE", boDefRepository.getTableName(boDef));
	}

	/**
	 * 表单HTML：containHeader 时以表模型为标题，每个字段一行，每个子表一个嵌套表格
	 */
	@Override
	public String buildFormTemplate(String data, Map<String, Object> params) {
		StringBuilder html = new StringBuilder("<div class=\"ibps-form\">\n");
		TableModel tableModel = (TableModel) params.get("tableModel");
		// Only Boolean.TRUE turns the header on; a String "true" does not. The title is the table
		// comment, or the table name when the comment is empty.
		if (Boolean.TRUE.equals(params.get("containHeader")) && tableModel != null) {
			String title = StringUtil.isEmpty(tableModel.getComment()) ? tableModel.getName() : tableModel.getComment();
			html.append("<h3 class=\"form-header\">").append(HtmlUtils.htmlEscape(title)).append("</h3>\n");
		}
		buildTable(html, JSONObject.fromObject(data).optJSONArray("fields"));
		return html.append("</div>").toString();
	}

	private void buildTable(StringBuilder html, JSONArray fields) {
		html.append("<table class=\"form-table\">\n");
		// A missing or non-array fields value renders an empty table instead of failing.
		for (Object item : fields == null ? new JSONArray() : fields) {
			JSONObject field = (JSONObject) item;
			String name = HtmlUtils.htmlEscape(field.optString("name"));
			// The label falls back to the field name when absent. Both values are HTML-escaped
			// before insertion.
			html.append("<tr><th>").append(HtmlUtils.htmlEscape(field.optString("label", field.optString("name")))).append("</th><td>");
			// Table-type fields recurse, so each child table renders as a table nested inside the
			// parent's cell.
			if ("table".equals(field.optString("field_type"))) {
				buildTable(html, field.optJSONArray("fields"));
			} else {
				html.append("<input name=\"").append(name).append("\" data-type=\"").append(HtmlUtils.htmlEscape(field.optString("field_type"))).append("\"/>");
			}
			html.append("</td></tr>\n");
		}
		html.append("</table>\n");
	}
}

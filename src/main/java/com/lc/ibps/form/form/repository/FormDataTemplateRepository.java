/*
 * Stores data templates and reads the business-table rows that a template points at. Lookup by id
 * throws instead of returning null. Export collects the templates in the order of the ids and
 * hands them to PoConverter. Both data queries resolve the table from the form-name entry of
 * responseData against the metadata of this repository's data source, then query it with the
 * caller's filter.
 */
package com.lc.ibps.form.form.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.repository.DomainRepository;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.form.form.constants.DataTemplatelConstants;
import com.lc.ibps.form.form.domain.FormDataTemplate;
import com.lc.ibps.form.form.helper.PoConverter;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Repository;

/**
 * 业务数据模版仓库
 */
@Repository
public class FormDataTemplateRepository extends DomainRepository<FormDataTemplatePo, FormDataTemplate> {

	public FormDataTemplateRepository() {
		super(FormDataTemplatePo.class, "form_data_template");
	}

	@Override
	public FormDataTemplate newInstance() {
		return new FormDataTemplate(this);
	}

	public FormDataTemplatePo getById(String id) {
		FormDataTemplatePo po = get(id);
		// Because a missing id throws, exportTemplate fails as a whole rather than exporting a
		// partial list.
		if (po == null) {
			throw new IllegalArgumentException("业务数据模版【" + id + "】不存在");
		}
		return po;
	}

	public String exportTemplate(String[] ids, Map<String, Boolean> exportMap) throws Exception {
		List<FormDataTemplatePo> list = new ArrayList<FormDataTemplatePo>();
		for (String id : ids) {
			list.add(getById(id));
		}
		// Each template becomes a formDataTemplate element under a formDataTemplateList root.
		return PoConverter.toXml("formDataTemplate", list);
	}

	/** response_data 所指表的记录，按条件与分页 */
	public List<?> queryDataTableList(QueryFilter queryFilter, JSONObject responseData) {
		return queryForMaps(getDataTable(responseData).getName(), "*", queryFilter);
	}

	/** 同样的记录，只取主键与导出字段 */
	public List<?> queryExportDataList(QueryFilter queryFilter, JSONObject responseData, JSONObject exportColumns) {
		Table table = getDataTable(responseData);
		// The primary key column is selected even when fields does not list it, so every exported
		// row keeps its key. For example, with key id_, fields [{"field_name":"TITLE_"}] and
		// columns ID_, TITLE_, AMOUNT_, the select list is "ID_, TITLE_".
		String pk = JsonUtil.getString(responseData, DataTemplatelConstants.PK_COLUMN_KEY);
		List<String> select = new ArrayList<String>();
		String fields = JsonUtil.getString(exportColumns, "fields");
		// A missing fields entry means no listed columns, leaving only the primary key in the
		// select list.
		JSONArray exported = fields == null ? new JSONArray() : JSONArray.fromObject(fields);
		for (Column column : table.getColumnList()) {
			if (column.getName().equalsIgnoreCase(pk) || isExported(exported, column.getName())) {
				select.add(column.getName());
			}
		}
		return queryForMaps(table.getName(), String.join(", ", select), queryFilter);
	}

	private static boolean isExported(JSONArray fields, String column) {
		for (Object field : fields) {
			// Each entry must be a JSON object with a field_name. The comparison ignores case, so
			// title_ matches a TITLE_ column.
			if (column.equalsIgnoreCase(JsonUtil.getString((JSONObject) field, "field_name"))) {
				return true;
			}
		}
		return false;
	}

	/** 表名取自当前数据源的元数据 */
	private Table getDataTable(JSONObject responseData) {
		// A fresh metadata reader is bound to this repository's jdbcTemplate, so the table is
		// looked up in the same data source the queries run against.
		BaseTableMeta tableMeta = new BaseTableMeta();
		tableMeta.setJdbcTemplate(jdbcTemplate);
		return tableMeta.getTable("TABLE", JsonUtil.getString(responseData, DataTemplatelConstants.FORM_NAME_KEY));
	}
}

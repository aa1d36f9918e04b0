// Replaces the maker's unpublished library class: stores a business object instance as a row of its BO's table (save mode "table").
package com.lc.ibps.base.bo.service;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.bo.service.IBoInstanceService;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.repository.JdbcRepository;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class BoInstanceService implements IBoInstanceService {

	@Resource
	private BoDefRepository boDefRepository;

	@Override
	public IDataObject createDataObject(String code, Integer version, String data) {
		DataObject dataObject = new DataObject(code, version, new Store(code).pk);
		mergerDataObject(dataObject, data);
		Object id = dataObject.getData().get(dataObject.pk);
		dataObject.setId(id == null ? null : id.toString());
		return dataObject;
	}

	@Override
	public IDataObject getDataObject(String saveMode, String id, String code, Integer version) {
		Store store = new Store(code);
		List<Map<String, Object>> rows = store.find(id);
		if (rows.isEmpty()) {
			return null;
		}
		DataObject dataObject = new DataObject(code, version, store.pk);
		dataObject.setId(id);
		dataObject.getData().putAll(rows.get(0));
		return dataObject;
	}

	@Override
	public void mergerDataObject(IDataObject dataObject, String data) {
		DataObject target = (DataObject) dataObject;
		String pk = target.getId() == null ? null : target.pk;
		JSONObject json = JSONObject.fromObject(data);
		for (Object key : json.keySet()) {
			Object value = json.get(key);
			if (!key.toString().equalsIgnoreCase(pk)) {
				target.getData().put(key.toString(), JSONUtils.isNull(value) ? null : value);
			}
		}
	}

	@Override
	public void save(String saveMode, IDataObject dataObject) {
		DataObject source = (DataObject) dataObject;
		Store store = new Store(source.getCode());
		List<String> columns = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		for (Column column : store.table.getColumnList()) {
			if (!column.isPk() && source.getData().containsKey(column.getName())) {
				columns.add(column.getName());
				Object value = source.getData().get(column.getName());
				args.add(value instanceof JSONObject || value instanceof net.sf.json.JSONArray ? value.toString() : value);
			}
		}
		boolean exists = StringUtil.isNotEmpty(source.getId()) && !store.find(source.getId()).isEmpty();
		if (StringUtil.isEmpty(source.getId())) {
			source.setId(JdbcRepository.newId());
			source.getData().put(store.pk, source.getId());
		}
		JdbcRepository.write(store.jdbcTemplate, store.table.getName(), store.pk, source.getId(), columns, args, exists);
	}

	@Override
	public void removeDataObject(String saveMode, String code, Integer version, String[] ids) {
		Store store = new Store(code);
		for (String id : ids) {
			store.jdbcTemplate.update("DELETE FROM " + store.table.getName() + " WHERE " + store.pk + " = ?", id);
		}
	}

	/** 业务对象的表（名称与字段取自元数据）、主键及其数据源 */
	private class Store {

		private final JdbcTemplate jdbcTemplate;
		private final Table table;
		private String pk;

		Store(String code) {
			BoDefPo boDef = boDefRepository.getByIdOrCode(null, code);
			jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(boDefRepository.getDsAlias(boDef));
			BaseTableMeta tableMeta = new BaseTableMeta();
			tableMeta.setJdbcTemplate(jdbcTemplate);
			table = tableMeta.getTable("TABLE", boDefRepository.getTableName(boDef));
			for (Column column : table.getColumnList()) {
				if (column.isPk()) {
					pk = column.getName();
				}
			}
		}

		List<Map<String, Object>> find(String id) {
			return jdbcTemplate.queryForList("SELECT * FROM " + table.getName() + " WHERE " + pk + " = ?", id);
		}
	}
}
// Replaces the maker's unpublished library class: the business object definitions, and where each keeps its data.
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.repository.JdbcRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefRepository extends JdbcRepository<BoDefPo> {

	public BoDefRepository() {
		super(BoDefPo.class, "bo_def");
	}

	/** 按id（不为空时）或编码取业务对象 */
	public BoDefPo getByIdOrCode(String id, String code) {
		List<BoDefPo> list = StringUtil.isNotEmpty(id) ? findBy("id_", id) : findBy("code_", code);
		if (list.isEmpty()) {
			throw new IllegalArgumentException("业务对象【" + (StringUtil.isNotEmpty(id) ? id : code) + "】不存在");
		}
		return list.get(0);
	}

	public List<BoDefPo> findByParentId(String parentId) {
		return findBy("parent_id_", parentId);
	}

	/** 对象类型：前缀加编码（大小写按 business.table.upperorlower）；其他类型：编码本身 */
	public String getTableName(BoDefPo boDef) {
		if (!BoType.OBJECT.getValue().equals(boDef.getBoType())) {
			return boDef.getCode();
		}
		String tableName = AppUtil.getProperty("business.table.profix", "T_") + boDef.getCode();
		String upperOrLower = AppUtil.getProperty("business.table.upperorlower", "def");
		if ("upper".equalsIgnoreCase(upperOrLower)) {
			return tableName.toUpperCase();
		}
		return "lower".equalsIgnoreCase(upperOrLower) ? tableName.toLowerCase() : tableName;
	}

	/** 数据所在数据源的别名：对象类型为默认数据源（null） */
	public String getDsAlias(BoDefPo boDef) {
		return BoType.OBJECT.getValue().equals(boDef.getBoType()) ? null : boDef.getDsAlias();
	}
}

// Replaces the maker's unpublished library class: the code-generator variables' repository.
package com.lc.ibps.components.codegen.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.repository.DomainRepository;
import com.lc.ibps.components.codegen.domain.Variable;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VariableRepository extends DomainRepository<VariablePo, Variable> {

	public VariableRepository() {
		super(VariablePo.class, "codegen_variable");
	}

	@Override
	public Variable newInstance() {
		return new Variable(this);
	}

	/** 当前用户的变量 */
	public List<VariablePo> querySelf(QueryFilter queryFilter, String userId) {
		queryFilter.addFilter("creator_", userId, QueryFilter.EQ);
		return query(queryFilter);
	}

	/** 内置变量：没有创建人 */
	public List<VariablePo> findBuiltIn() {
		return findBySql("SELECT * FROM codegen_variable WHERE creator_ IS NULL");
	}

	/** 同一创建人是否已有同key同类型的其他变量 */
	public boolean existKey(String id, String key, String type, String creator) {
		List<Object> args = new ArrayList<Object>();
		args.add(key);
		args.add(type);
		String sql = "SELECT COUNT(*) FROM codegen_variable WHERE key_ = ? AND type_ = ? AND creator_ ";
		if (creator == null) {
			sql += "IS NULL";
		} else {
			sql += "= ?";
			args.add(creator);
		}
		if (StringUtil.isNotEmpty(id)) {
			sql += " AND id_ <> ?";
			args.add(id);
		}
		return jdbcTemplate.queryForObject(sql, Integer.class, args.toArray()) > 0;
	}
}

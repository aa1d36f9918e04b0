// Replaces the maker's unpublished library class: the code-generator variable's domain.
package com.lc.ibps.components.codegen.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;
import com.lc.ibps.components.codegen.repository.VariableRepository;

public class Variable extends AbstractDomain<VariablePo> {

	private final VariableRepository variableRepository;

	public Variable(VariableRepository variableRepository) {
		super(variableRepository);
		this.variableRepository = variableRepository;
	}

	public void delete(String[] ids) {
		deleteByIds(ids);
	}

	/** 为用户复制其尚没有（按key与类型）的每个内置变量 */
	public void refresh(String user) {
		for (VariablePo builtIn : variableRepository.findBuiltIn()) {
			if (!variableRepository.existKey(null, builtIn.getKey(), builtIn.getType(), user)) {
				builtIn.setId(null);
				builtIn.setCreator(user);
				variableRepository.save(builtIn);
			}
		}
	}
}

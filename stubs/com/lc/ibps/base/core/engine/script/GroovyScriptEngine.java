// Replaces the maker's unpublished library class: runs Groovy scripts.
package com.lc.ibps.base.core.engine.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class GroovyScriptEngine {

	/** 以变量（可为null）执行脚本，返回其值 */
	public Object executeObject(String script, Map<String, Object> vars) {
		return new GroovyShell(new Binding(vars == null ? new HashMap<String, Object>() : vars)).evaluate(script);
	}
}

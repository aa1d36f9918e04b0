// Replaces the maker's unpublished library class: runs Groovy scripts.
package com.lc.ibps.base.core.engine.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.expr.ClassExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.ast.expr.MethodPointerExpression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.MultipleCompilationErrorsException;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.springframework.stereotype.Component;

/**
 * 脚本只能计算值：只用下列类型，不能定义类、方法和注解，不能反射、执行命令或再编译脚本
 */
@Component
public class GroovyScriptEngine {

	private static final List<Class> ALLOWED_CLASSES = Arrays.<Class> asList(String.class, groovy.lang.GString.class,
			Integer.class, Long.class, Double.class, Boolean.class, BigDecimal.class, BigInteger.class, Math.class,
			Date.class, SimpleDateFormat.class, List.class, Map.class, RuntimeException.class, int.class, long.class,
			double.class, boolean.class);

	/** 上列类型的类名 */
	private static final List<String> ALLOWED_NAMES = new ArrayList<String>();

	private static final Set<String> DENIED_MEMBERS = new HashSet<String>(Arrays.asList("class", "getClass",
			"metaClass", "getMetaClass", "setMetaClass", "invokeMethod", "getProperty", "setProperty", "execute", "evaluate"));

	/** java.lang.Class的方法名：类名之后不能调用 */
	private static final Set<String> CLASS_METHODS = new HashSet<String>();

	/** 编译配置：每次执行共用 */
	private static final CompilerConfiguration CONFIGURATION;

	static {
		for (Class type : ALLOWED_CLASSES) {
			ALLOWED_NAMES.add(type.getName());
		}
		for (Method method : Class.class.getMethods()) {
			CLASS_METHODS.add(method.getName());
		}
		CONFIGURATION = configuration();
	}

	/** 以变量（可为null）执行脚本，返回其值 */
	public Object executeObject(String script, Map<String, Object> vars) {
		try {
			return new GroovyShell(new Binding(vars == null ? new HashMap<String, Object>() : vars), CONFIGURATION).evaluate(script);
		} catch (MultipleCompilationErrorsException e) {
			// 被拒绝的脚本只报拒绝的原因
			Exception cause = e.getErrorCollector().getException(0);
			throw cause instanceof SecurityException ? (SecurityException) cause : e;
		}
	}

	private static CompilerConfiguration configuration() {
		SecureASTCustomizer secure = new SecureASTCustomizer();
		secure.setMethodDefinitionAllowed(false);
		secure.setIndirectImportCheckEnabled(true);
		secure.setAllowedImports(ALLOWED_NAMES);
		secure.setAllowedStarImports(Collections.<String> emptyList());
		secure.setAllowedReceivers(ALLOWED_NAMES);
		secure.addExpressionCheckers(GroovyScriptEngine::isAllowed);
		CompilerConfiguration configuration = new CompilerConfiguration();
		configuration.addCompilationCustomizers(new CompilationCustomizer(CompilePhase.CONVERSION) {
			@Override
			public void call(final SourceUnit source, GeneratorContext context, ClassNode classNode) {
				if (!classNode.isScriptBody()) {
					throw new SecurityException("脚本中不能定义类");
				}
				new ClassCodeVisitorSupport() {
					@Override
					protected SourceUnit getSourceUnit() {
						return source;
					}

					@Override
					public void visitAnnotations(AnnotatedNode node) {
						if (!node.getAnnotations().isEmpty()) {
							throw new SecurityException("脚本中不能使用注解");
						}
					}
				}.visitClass(classNode);
			}
		}, secure);
		return configuration;
	}

	private static boolean isAllowed(Expression expression) {
		if (expression instanceof MethodPointerExpression) {
			return false;
		}
		if (expression instanceof MethodCallExpression) {
			MethodCallExpression call = (MethodCallExpression) expression;
			String name = call.getMethodAsString();
			return name != null && !DENIED_MEMBERS.contains(name)
					&& !(call.getObjectExpression() instanceof ClassExpression && CLASS_METHODS.contains(name));
		}
		if (expression instanceof PropertyExpression) {
			PropertyExpression property = (PropertyExpression) expression;
			String name = property.getPropertyAsString();
			return name != null && !DENIED_MEMBERS.contains(name) && !(property.getObjectExpression() instanceof ClassExpression
					&& (CLASS_METHODS.contains("get" + StringUtils.capitalize(name))
							|| CLASS_METHODS.contains("is" + StringUtils.capitalize(name))));
		}
		return true;
	}
}

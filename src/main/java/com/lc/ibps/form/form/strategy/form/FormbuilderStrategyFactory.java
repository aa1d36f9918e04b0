/*
 * Maps a form design mode to its strategy bean. Only the BO mode is supported; any other mode,
 * including null, throws IllegalArgumentException.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.base.core.util.AppUtil;

/**
 * 按设计模式取表单构建策略
 */
public class FormbuilderStrategyFactory {

	public static IFormbuilderStrategy get(String mode) {
		if (FormMode.BO.key().equals(mode)) {
			return AppUtil.getBean(BoFormbuilderStrategy.class);
		}
		throw new IllegalArgumentException("表单设计模式【" + mode + "】不支持");
	}
}

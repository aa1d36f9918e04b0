// Replaces the maker's unpublished library class: json-lib helpers.
package com.lc.ibps.base.core.util.json;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

public class JsonUtil {

	/** 键的值的字符串；无此键或值为null时为null */
	public static String getString(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		return value == null || JSONUtils.isNull(value) ? null : value.toString();
	}
}

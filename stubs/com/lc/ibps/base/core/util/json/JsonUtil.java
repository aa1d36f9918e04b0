// Replaces the maker's unpublished library class: json-lib helpers.
package com.lc.ibps.base.core.util.json;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

public class JsonUtil {

	/** 键的值的字符串；无此键或值为null时为null */
	public static String getString(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		return value == null || JSONUtils.isNull(value) ? null : value.toString();
	}

	/** null、JSON的null、空对象、空数组或空白字符串 */
	public static boolean isEmpty(Object o) {
		if (o == null || JSONUtils.isNull(o)) {
			return true;
		}
		if (o instanceof JSONObject) {
			return ((JSONObject) o).isEmpty();
		}
		if (o instanceof JSONArray) {
			return ((JSONArray) o).isEmpty();
		}
		return o.toString().trim().isEmpty();
	}
}

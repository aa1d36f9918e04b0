// Replaces the maker's unpublished library class: string helpers.
package com.lc.ibps.base.core.util.string;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}

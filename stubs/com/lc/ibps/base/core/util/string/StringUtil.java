// Replaces the maker's unpublished library class: string helpers.
package com.lc.ibps.base.core.util.string;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** 最后一个分隔符之前的部分；没有分隔符时为原字符串 */
	public static String substringBeforeLast(String s, String separator) {
		int index = s.lastIndexOf(separator);
		return index < 0 ? s : s.substring(0, index);
	}
}

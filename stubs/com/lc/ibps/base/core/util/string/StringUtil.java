/*
 * Stand-in for the platform framework's StringUtil: joining parts, emptiness.
 */
package com.lc.ibps.base.core.util.string;

public class StringUtil {

	public static String build(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static boolean isNotEmpty(String str) {
		return str != null && !str.isEmpty();
	}
}

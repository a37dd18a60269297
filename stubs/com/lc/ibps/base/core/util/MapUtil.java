/*
 * Stand-in for the platform framework's MapUtil: typed reads of a map entry, null when absent.
 */
package com.lc.ibps.base.core.util;

import java.util.Map;

public class MapUtil {

	public static String getString(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	public static Boolean getBoolean(Map<String, Object> map, String key) {
		Object value = map.get(key);
		if (value == null || value instanceof Boolean) {
			return (Boolean) value;
		}
		return Boolean.valueOf(value.toString());
	}

	public static Integer getInteger(Map<String, Object> map, String key) {
		Object value = map.get(key);
		if (value == null || value instanceof Number) {
			return value == null ? null : ((Number) value).intValue();
		}
		return Integer.valueOf(value.toString().trim());
	}
}

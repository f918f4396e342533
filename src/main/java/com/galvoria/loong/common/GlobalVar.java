package com.galvoria.loong.common;

import java.util.Hashtable;

/**
 * 全局变量表，Java代码与脚本共用
 */
public class GlobalVar {

	private static Hashtable<String, Object> vars = new Hashtable<String, Object>();

	public static void setGlobalValue(String key, int value) {
		vars.put(key, Integer.valueOf(value));
	}

	public static void setGlobalValue(String key, Object value) {
		if (value == null) {
			vars.remove(key);
		} else {
			vars.put(key, value);
		}
	}

	public static int getGlobalInt(String key) {
		Object value = vars.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}

	public static String getGlobalString(String key) {
		Object value = vars.get(key);
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	public static Object getGlobalObject(String key) {
		return vars.get(key);
	}

	public static void deleteGlobalVar(String key) {
		vars.remove(key);
	}
}

package com.talritia.loong.ui.activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源索引list.index：文件名=文件长度
 */
public class UpdateList {
	private Map<String, String> items = new LinkedHashMap<String, String>();

	public void addItem(String name, String value) {
		items.put(name, value);
	}

	public String getItem(String name) {
		return items.get(name);
	}

	public Set<String> getNames() {
		return items.keySet();
	}

	/**
	 * 与新的索引比较
	 * 
	 * @param other
	 *            新的索引
	 * @return 新索引中本地没有或长度不同的文件
	 */
	public List<String> different(UpdateList other) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> e : other.items.entrySet()) {
			if (!e.getValue().equals(items.get(e.getKey()))) {
				list.add(e.getKey());
			}
		}
		return list;
	}
}

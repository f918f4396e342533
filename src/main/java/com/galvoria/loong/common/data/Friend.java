/*
 * Holds one friend entry, ordered by state with higher values first, then by name.
 */
package com.galvoria.loong.common.data;

public class Friend {
	public int id;	// 角色ID

	public byte state; // 好友状态

	public byte sex; // 好友性别（性别颜色控制）

	public String name; // 角色名称

	/**
	 * Example: state 2 sorts before state 1; equal states fall back to String.compareTo on the
	 * names.
	 */
	public int compareTo(Friend f) {
		// 状态不同先排列状态
		if (f.state > state) {
			return 1;
		} else if (f.state < state) {
			return -1;
		}

		// 最后按字母排列
		return name.compareTo(f.name);
	}
}

/*
 * Holds one VIP tier: its level, minimum value and description.
 */
package com.galvoria.loong.common;

public class VIPLevel {

	public int level;
	public long min;
	public String desc;
	
}

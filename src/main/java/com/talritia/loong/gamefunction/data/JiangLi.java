/*
 * Holder of three public values with no behavior; callers read and write the fields directly.
 */
package com.talritia.loong.gamefunction.data;

public class JiangLi {
	
	public byte big;
	public int type;
	public int cont;

}

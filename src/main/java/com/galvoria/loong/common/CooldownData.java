/*
 * Immutable holder for four values set once in the constructor and read back through getters; none
 * are changed afterwards.
 */
package com.galvoria.loong.common;

public class CooldownData {
	
	private byte type;		// 类型
	private int cdInc;		// CD增量
	private int cdMax;		// CD最大值
	private int cdPrice;	// CD价格
	
	/**
	 * Stores arguments without checks, so zero or negative values pass unchanged.
	 */
	public CooldownData(byte type, int cdInc, int cdMax, int cdPrice) {
		this.type = type;
		this.cdInc = cdInc;
		this.cdMax = cdMax;
		this.cdPrice = cdPrice;
	}

	public byte getType() {
		return type;
	}

	public int getCdInc() {
		return cdInc;
	}

	public int getCdMax() {
		return cdMax;
	}

	public int getCdPrice() {
		return cdPrice;
	}
	
	
}

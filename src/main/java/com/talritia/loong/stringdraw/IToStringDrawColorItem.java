/*
 * Converts an item into a plain color item for simple-mode layout.
 */
package com.talritia.loong.stringdraw;

public interface IToStringDrawColorItem {
	public abstract StringDrawColorItem toStringDrawColorItem();
}

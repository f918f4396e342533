/*
 * Holds an object with a lock-guarded reference count.
 */
package com.galvoria.loong.image;

class Item {
	public int ref;
	public Object item;
	
	public synchronized int acquire() {
		return ++ref;
	}
	
	public synchronized int release() {
		return --ref;
	}
}

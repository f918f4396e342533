/*
 * A motion effect whose per-frame logic and painting both do nothing.
 */
package com.galvoria.loong.effect;

import javax.microedition.lcdui.Graphics;

public class ItemFlying extends MotionEffect {
	public void doPaint(Graphics g) {

	}

	public void logic() {

	}

}

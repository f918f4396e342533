/*
 * Interval action that only lets time pass. update does nothing, so it serves to wait or to pad
 * shorter children inside a spawn.
 */
package com.talritia.loong.graphics.action.interval;

public class JGActionDelay extends JGActionInterval {
	public JGActionDelay(float duration){
		super(duration);
	}
	@Override
	public void update(float time) {
		
	}
}

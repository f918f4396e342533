/*
 * Instant action that sets its target's alpha to a fixed value on each update.
 */
package com.talritia.loong.graphics.action.instant;

public class JGActionTransparent extends JGActionInstant{
	/**
	 * The 0xff default is always overwritten by the only constructor.
	 */
	private int transparency = 0xff;
	
	public JGActionTransparent(int trs){
		transparency = trs;
	}

    @Override
    public void update(float time){
            super.update(time);
            if(target != null){
                    target.setAlpha(transparency);
            }	
    }
}

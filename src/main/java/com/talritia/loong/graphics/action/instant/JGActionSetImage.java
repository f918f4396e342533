/*
 * Instant action that reinitializes a JGSprite target with a fixed frame; other node types are
 * left alone.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;

public class JGActionSetImage extends JGActionInstant {
	JGSpriteFrame frame;
	
	public JGActionSetImage(JGSpriteFrame frame){
		// Calls retain on the frame before keeping it; a null frame throws NullPointerException
		// here.
		frame.retain();
		this.frame = frame;
	}
	
    public void update(float time){
    	super.update(time);
    	if(target != null && target instanceof JGSprite){
    		JGSprite sprite = (JGSprite)target;
    		sprite.init(frame);
    	}	
    }
}

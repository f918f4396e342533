/*
 * Plays a JGActionAnimation on a JGSprite by mapping normalized progress to a frame index, and
 * reinitializes the sprite only when that frame changes.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;

public class JGActionAnimate extends JGActionInterval {
	private JGActionAnimation animation;
	
	private JGSpriteFrame currFrame;
	private float[] actionTime;
	
	public JGActionAnimate(JGActionAnimation animation){
		super(animation.getTotalDuration());
		this.animation = animation;
		// Each entry is a frame's share of the total duration; frames of 0.2 and 0.3 seconds give
		// shares of 0.4 and 0.6.
		actionTime = new float[animation.getFrames().size()];
		
		for(int i = 0; i < animation.getFrames().size(); i++){
			float d = animation.getDuration().get(i);
			actionTime[i] = d / duration;
		}
	}
	
	public void startWithTarget(JGNode target){
	    super.startWithTarget(target);
	    currFrame = null;
	}
	
	@Override
	public void update(float time) {
		if(target == null || animation == null || animation.getFrames().size() <= 0){
			return;
		}
		
		// Walks the cumulative shares to find the first frame whose end is at or past time. With
		// shares 0.4 and 0.6, time 0.5 selects frame 1. If no share is reached, the index stays 0.
		float sum = 0;
		int newFrameIdx = 0;
		for (int i = 0; i < actionTime.length; i++) {
			sum += actionTime[i];
			if (time <= sum) {
				newFrameIdx = i;
				break;
			}
		}
		
		if(newFrameIdx >= animation.getFrames().size()){
			return;
		}

		JGSpriteFrame newFrame = animation.getFrames().get(newFrameIdx);
		// The identity check avoids reinitializing the sprite with the frame it already shows.
		// startWithTarget clears currFrame, so a rerun applies the first frame again.
		if(newFrame == currFrame){
			return;
		}
		
		currFrame = newFrame;
		if(target instanceof JGSprite){
			JGSprite sprite = (JGSprite)target;		
			sprite.init(currFrame);
		}		
	}

}

/*
 * Ordered sprite frames, each paired with a display duration. The frames and durations are kept in
 * two parallel lists that addFrame extends together, so index i in one list matches index i in the
 * other.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGObject;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;

import java.util.ArrayList;
import java.util.List;

public class JGActionAnimation extends JGObject {
	private List<Float> duration;
	private List<JGSpriteFrame> frames;
	
	public JGActionAnimation(){
		duration = new ArrayList<Float>();
		frames = new ArrayList<JGSpriteFrame>();
	}
	
	public void addFrame(JGSpriteFrame frame, float d){
		frames.add(frame);
		duration.add(d);
	}
	
	public List<JGSpriteFrame> getFrames() {
		return frames;
	}

	public List<Float> getDuration() {
		return duration;
	}

	/**
	 * Sum of all frame durations; 0 when empty, which JGActionInterval replaces with 0.1.
	 */
	public float getTotalDuration(){
		float ret = 0;
		for(Float f:duration){
			ret += f;
		}
		
		return ret;
	}
}

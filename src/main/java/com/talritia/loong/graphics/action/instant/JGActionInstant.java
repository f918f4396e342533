/*
 * Zero-length action base; the interval constructor turns the requested 0 duration into 0.1.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

public class JGActionInstant extends JGActionInterval {

    public JGActionInstant(){
    	super(0.0f);
    }
    
	
	/**
	 * Reports done as soon as a target is bound, so step runs update once and then calls stopped.
	 */
	public boolean isDone(){
		return target != null;
	}
		 
	public void step(float dt){
	    update(dt);
	    if(isDone()){
	    	stopped();
	    }
	}
	
	public void stopped(){
		
	}
	
    public void update(float time){
    	
    }

}

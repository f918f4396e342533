/*
 * Base for the bounce easings: bounceTime maps progress 0 to 1 onto four parabolic arcs that each
 * rise toward 1 and end exactly at 1.
 */
package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

public class JGEaseBounce extends JGActionEase {
	
	

	public JGEaseBounce(JGActionInterval targetAction) {
		super(targetAction);
	}



	protected float bounceTime(float time)
	   {
	      float newTime;
	      if (time < 1 / 2.75 )
	      {
	           newTime = 7.5625f * time * time;
	      }
	      else if (time < 2 / 2.75)
	      {
	    	  time -= 1.5f / 2.75f;
	          newTime = 7.5625f * time * time + 0.75f;
	      }
	      else if (time < 2.5 / 2.75)
	      {
	    	  time  -= 2.25f / 2.75f;
	          newTime = 7.5625f * time * time + 0.9375f;
	      }
	      else
	      {
	    	  time -= 2.625f / 2.75f;
	          newTime = 7.5625f * time * time + 0.984375f;
	      }
	      return newTime;
	   }
}

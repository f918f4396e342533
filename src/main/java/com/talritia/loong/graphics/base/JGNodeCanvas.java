/*
 * Specializes a node as a full-view layer. It starts at position (0, 0), and its transform offsets
 * by the anchor and the converted position instead of subtracting the anchor, using scale in
 * neither mode. getRealRect reports the whole view size rather than a rectangle computed from
 * position.
 */
package com.talritia.loong.graphics.base;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import com.gl.CCAffineTransform;
import com.gl.gl;
import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.ResolutionHelper;

public class JGNodeCanvas extends JGNode {
    public JGNodeCanvas(){
    	PointF p = new PointF(0, 0);
    	setPosition(p);
    }
    @Override
    public Object nodeToParentTransform()
    {
    	Object m_sTransform;
    	if(gl.enable){
    		if(this.needTransform) {
    			this.needTransform = false ;
    			
                CCAffineTransform t = new CCAffineTransform();
                PointF p = getAnchorInPixel();
              // Only a positive rotation is applied in GL mode.
              if (rotation > 0) {
            	  CCAffineTransform.CCAffineTransformRotate(t, rotation);
              }
              CCAffineTransform.CCAffineTransformTranslate(t, p.x, p.y);
              ResolutionHelper resolution = ResolutionHelper.sharedResolutionHelper();
              PointF  posi = resolution.transPointF(getPosition()) ;
              CCAffineTransform.CCAffineTransformTranslate(t, posi.x, posi.y);
              
              this.m_sTransform = t;
    		}
    		m_sTransform = this.m_sTransform;
    	}else{
	        if (transform == null) {
	            Matrix m = new Matrix();
	            PointF p = getAnchorInPixel();
	
	            // Rotation comes first in the chain, so a point is moved by the position, then by
	            // the anchor, then rotated about the anchor.
	            if (rotation != 0) {
	            	m.preRotate((float) rotation, p.x, p.y);
	            }
	            m.preTranslate(p.x, p.y);
	            ResolutionHelper resolution = ResolutionHelper.sharedResolutionHelper();
	            PointF  posi = resolution.transPointF(getPosition()) ;
	            
	            m.preTranslate(posi.x, posi.y);
	
	            transform = m;
	        }
	        m_sTransform = transform;
    	}
    	return m_sTransform ;
    }
    
    @Override
    public Rectangle getRealRect() {
        Point viewSize = ResolutionHelper.sharedResolutionHelper()
                .getViewSize();

        // A 480 by 800 view gives (240, 400, 480, 800), so x and y hold the view centre.
        return new Rectangle(viewSize.x / 2, viewSize.y / 2, viewSize.x, viewSize.y);
    }
}

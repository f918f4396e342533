/*
 * Models one node of a 2D scene tree: it holds position, scale, rotation, anchor, alpha and z
 * order, plus a child list whose entries it retains on add and releases on remove. visit draws the
 * subtree recursively: first the children with negative z order, then the node itself, then the
 * rest, under a transform built by nodeToParentTransform. When gl.enable is set, that transform is
 * an affine multiplied onto the GL matrix stack; otherwise it is an Android Matrix concatenated
 * onto the Canvas. Both forms are cached, and each setter that moves, scales, rotates or
 * re-anchors the node clears the cache so the next visit rebuilds it.
 */
package com.talritia.loong.graphics.base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.gl.CCAffineTransform;
import com.gl.TransformUtils;
import com.gl.gl;
import com.gl.kmMat4;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.galvoria.loong.ResolutionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Graphics;

public class JGNode extends JGObject implements Comparable<JGNode> {

    protected PointF position = new PointF(0, 0);
    protected boolean visible = true;
    protected PointF scale = new PointF(1, 1);
    protected int rotation = 0;
    protected int zOrder = 0;
    protected boolean childrenDirty = false;
    protected Point contentSize = new Point(0, 0);
    protected PointF anchor = new PointF(0.5f, 0.5f);
    /**
     * Anchor converted to content pixels; refreshAnchorInPixel keeps it in step with anchor and
     * contentSize.
     */
    protected PointF anchorInPixel = new PointF(0, 0);
    protected int alpha = 255;

    // 变换矩阵相关
    protected Matrix transform;
    protected JGNode parent = null;
    protected String tag;

    private List<JGNode> children = new ArrayList<JGNode>();

    /**
     * Size (200, 100) with anchor (0.5, 0.5) gives (100, 50). Both cached transforms are cleared
     * because the anchor offset feeds into them.
     */
    protected void refreshAnchorInPixel() {
        anchorInPixel.x = contentSize.x * anchor.x;
        anchorInPixel.y = contentSize.y * anchor.y;
        transform = null;
        if(gl.enable){
        	this.needTransform = true;
        }
    }

    /**
     * Collections.sort is stable, so children with equal z order keep their insertion order.
     */
    private void sortAllChildren() {
        if (childrenDirty) {
            synchronized (children) {
                Collections.sort(children);
            }
        }
    }

    /**
     * Reuses the node's own z order and tag.
     */
    public void addChild(JGNode node) {
        addChild(node, node.zOrder, node.tag);
    }

    public void removeChild(JGNode node) {
        synchronized (children) {
            children.remove(node);
            node.release();
        }
    }

    public void setAnchor(float anchorX, float anchorY) {
        anchor.x = anchorX;
        anchor.y = anchorY;
        refreshAnchorInPixel();
    }

    public void addChild(JGNode node, int zOrder) {
        addChild(node, zOrder, "");
    }

    public void setScale(float scale){
    	setScale(scale, scale);
    }
    
    public void setScale(float scalex,float scaley){
    	this.scale.x = scalex;
    	this.scale.y = scaley;
        transform = null;
        if(gl.enable){
        	this.needTransform = true;
        }
    }
    
    /**
     * Sets the child's parent link and marks the list for sorting before the next visit; the
     * retain pairs with the release in removeChild and removeAllChildren.
     */
    public void addChild(JGNode node, int zOrder, String tag) {
        node.zOrder = zOrder;
        node.tag = tag;
        node.parent = this;

        synchronized (children) {
            children.add(node);
        }

        childrenDirty = true;

        node.retain();
    }

    public void removeAllChildren() {
        synchronized (children) {
        	Log.d("remove", "removeallchildren");
            // Copies the list before clearing it so the children can be emptied and released after
            // this node no longer holds them; each child's own subtree is cleared first.
            JGNode[] nodes = new JGNode[children.size()];
            children.toArray(nodes);
            children.clear();
            for (JGNode node : nodes) {
                node.removeAllChildren();
                node.release();
            }
        }
    }

    /**
     * 负数在前，正数在后
     */
    @Override
    public int compareTo(JGNode another) {
        // visit relies on this ascending order to stop its first loop at the first child with a
        // non-negative z order.
        return this.zOrder - another.zOrder;
    }

    public void draw(Graphics g) {
    }

    /**
     * Cached affine used in GL mode; nodeToParentTransform rebuilds it only while needTransform is
     * true.
     */
    CCAffineTransform m_sTransform = new CCAffineTransform();
    /**
     * Starts true so the first GL visit builds the affine; setters set it again only while
     * gl.enable is on.
     */
    boolean needTransform = true;
    
	/**
	 * Multiplies the current GL matrix by this node's affine after converting it to 4x4 in the
	 * shared tmp buffer; the lock on this keeps two callers from filling that buffer at once.
	 */
	public void transform() {
		kmMat4 transform4x4;
		
		synchronized (this) {
            // Convert 3x3 into 4x4 matrix
			nodeToParentTransform();
			
            transform4x4 = tmp;
			transform4x4.reset();
            
            TransformUtils.CGAffineToGL(m_sTransform, transform4x4.mat);
            
            kmMat4.kmGLMultMatrix(transform4x4);				
		}
	}
	private kmMat4 tmp = new kmMat4();
    /**
     * Each branch saves and restores the matrix it changes, so after a child returns, its siblings
     * and parent draw under their own transform again.
     */
    public final void visit(Graphics g) {
    	if(gl.enable){

    		if (visible) {
    			gl.glPushMatrix();
                // Any exception from the subtree is printed and swallowed, so glPopMatrix below
                // still runs and the GL stack stays balanced.
                try {
    			
	    			transform();
	
	                // An alpha of zero or below skips drawing the node and its whole subtree.
	                if (alpha > 0) {
	                    synchronized (children) {
	                        if (children != null && children.size() > 0) {
	                            sortAllChildren();
	
	                            int i = 0;
	                            // draw children zOrder < 0
	                            for (; i < children.size(); i++) {
	                                JGNode pNode = children.get(i);
	                                if (pNode.zOrder >= 0) {
	                                    break;
	                                }
	                                pNode.visit(g);
	                            }
	
	                            // self draw
	                            draw(g);
	
	                            // Continues from the first child with a non-negative z order, so
	                            // these children are drawn over the node.
	                            for (; i < children.size(); i++) {
	                                JGNode node = (JGNode) children.get(i);
	                                node.visit(g);
	                            }
	                        } else {
	                            draw(g);
	                        }
	                    }
	                }
    			}catch (Exception e) {
    				e.printStackTrace();
				}
    			gl.glPopMatrix();
    		}
    	}else{
	        if (visible) {
	        	
	            Canvas canvas = g.getCanvas();
				canvas.save();
	            // Keeps the incoming matrix so it can be put back after the subtree, along with
	            // the paint alpha.
	            Matrix ctm = new Matrix();
	            canvas.getMatrix(ctm);
	            
	            Matrix m = canvas.getMatrix();
	            m.preConcat((Matrix)nodeToParentTransform());
	            canvas.setMatrix(m);
	            int oldAlpha = g.getPaint().getAlpha();
	            // Sets the paint alpha to this node's own value, not combined with the parent's.
	            g.getPaint().setAlpha(alpha);
	
	            if (alpha > 0) {
	                if (children.size() > 0) {
	                    sortAllChildren();
	
	                    int i = 0;
	                    // draw children zOrder < 0
	                    for (; i < children.size(); i++) {
	                        JGNode node = children.get(i);
	                        if (node.zOrder >= 0) {
	                            break;
	                        }
	                        node.visit(g);
	                    }
	
	                    // self draw
	                    draw(g);
	
	                    for (; i < children.size(); i++) {
	                        JGNode node = children.get(i);
	                        node.visit(g);
	                    }
	                } else {
	                    draw(g);
	                }
	            }
	            
	            canvas.setMatrix(ctm);
	            g.getPaint().setAlpha(oldAlpha);
	            
	            canvas.restore();
	        }
    	}
    }
    
    public Object nodeToParentTransform()
    {
    	// Holds the result for either mode, so callers must cast it to Matrix or CCAffineTransform
    	// to match gl.enable.
    	Object m_sTransform;
    	if(gl.enable){
    		if(this.needTransform) {
    			this.needTransform = false ;
    			ResolutionHelper resolution = ResolutionHelper.sharedResolutionHelper();
    			PointF posi = resolution.transPointF(getPosition());
    			float x = posi.x;
                float y = posi.y;
                PointF m_obAnchorPointInPoints = getAnchorInPixel();
                
                float cx = 1.f;
                float sx = 0.f;
                float cy = 1.f;
                float sy = 0.f;
                
                if( rotation != 0 ) {

                    float m_fRotationRadians = (float) TransformUtils.CC_DEGREES_TO_RADIANS(rotation);
                    cx = (float) TransformUtils.cosf( m_fRotationRadians );

                    sx = (float) TransformUtils.sinf( m_fRotationRadians );
                    cy = cx;
                    sy = sx;
                }
                
                boolean needsSkewMatrix = false;
                
                // Moves the origin so the anchor lands on the position: the anchor offset is
                // rotated and scaled, then subtracted. With no rotation, scale 1 and anchor (50,
                // 50), x and y each drop by 50.
                if( !needsSkewMatrix && (m_obAnchorPointInPoints.x != 0 || m_obAnchorPointInPoints.y != 0) ) {
                    x +=
                        + (-m_obAnchorPointInPoints.x * cy * scale.x + -m_obAnchorPointInPoints.y * -sx * scale.y)
                    ;
                    y +=
                        + (-m_obAnchorPointInPoints.x * sy * scale.x + -m_obAnchorPointInPoints.y * cx * scale.y)
                         ;
                }
    			
                CCAffineTransform t = new CCAffineTransform();
                // The linear part holds cos and sin times the scale, and x, y form the
                // translation.
                CCAffineTransform.CCAffineTransformMake(t, cy * scale.x, sy * scale.x, -sx * scale.y,
                		cx * scale.y, x, y);
                this.m_sTransform = t;
    		}
    		m_sTransform = this.m_sTransform;
    	}else{
	        if (transform == null) {
	            Matrix m = new Matrix();
	            PointF p = getAnchorInPixel();
	
	           
	            // Each pre call multiplies on the right, so a point is first scaled, then rotated
	            // about the anchor, then moved by position minus anchor. With anchor (50, 50) and
	            // position (100, 100), local (50, 50) maps to (100, 100).
	            m.preTranslate(-p.x, -p.y);
    			ResolutionHelper resolution = ResolutionHelper.sharedResolutionHelper();
    			PointF posi = resolution.transPointF(getPosition());
	            m.preTranslate(posi.x, posi.y);
	            if (rotation != 0) {
	                m.preTranslate(p.x, p.y);
	                m.preRotate(rotation);
	                m.preTranslate(-p.x, -p.y);
	            }
	            m.preScale(scale.x, scale.y, p.x, p.y);
	
	            transform = m;
	        }
	        m_sTransform = transform;
    	}
    	return m_sTransform;
    }

    public JGAction runAction(JGAction action) {

        JGActionManager.sharedJGActionManager().addAction(action, this);

        return action;
    }

    /**
     * Returns the live object; editing it directly does not clear the cached transforms, so moves
     * should go through setPosition.
     */
    public PointF getPosition() {
        return position;
    }

    /**
     * Keeps the passed object itself, so later setPosition(x, y) calls write into it.
     */
    public void setPosition(PointF position) {
        this.position = position;
        transform = null;
        if(gl.enable){
        	this.needTransform = true;
        }
    }

    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
        transform = null;
        if(gl.enable){
        	this.needTransform = true;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        transform = null;
        if(gl.enable){
        	this.needTransform = true;
        }
    }

    public int getzOrder() {
        return zOrder;
    }

    public void setzOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public Point getContentSize() {
        return contentSize;
    }

    public void setContentSize(Point contentSize) {
        this.contentSize = contentSize;
        refreshAnchorInPixel();
    }

    public PointF getAnchor() {
        return anchor;
    }

    public PointF getAnchorInPixel() {
        return anchorInPixel;
    }

    /**
     * Replaces the pixel anchor directly; a later setAnchor or setContentSize recomputes it from
     * anchor and content size.
     */
    public void setAnchorInPixel(PointF anchorInPixel) {
        this.anchorInPixel = anchorInPixel;
        transform = null;
        if(gl.enable){
        	this.needTransform = true;
        }
    }

    public JGNode getParent() {
        return parent;
    }

    public void setParent(JGNode parent) {
        this.parent = parent;
    }

    public String getTag() {
        return tag;
    }

    public List<JGNode> getChildren() {
        return this.children;
    }

    public PointF getScale() {
        return scale;
    }

    public int getAlpha() {
        return alpha;
    }
 
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns an axis-aligned box in converted coordinates: position minus the anchor offset, with
     * the unscaled content size, shifted by each ancestor's box origin. Position (100, 100),
     * anchor (50, 50) and size (100, 100) with no parent give (50, 50, 100, 100). Scale and
     * rotation are not taken into account.
     */
    public Rectangle getRealRect() {
        PointF p = getAnchorInPixel();
        ResolutionHelper resolution = ResolutionHelper.sharedResolutionHelper();
        PointF  posi = resolution.transPointF(getPosition()) ;
        int x = (int) (posi.x - p.x);
        int y = (int) (posi.y - p.y);
        Rectangle rect = new Rectangle(x, y, contentSize.x, contentSize.y);

        if (parent != null) {
            Rectangle pr = parent.getRealRect();
            rect.x += pr.x;
            rect.y += pr.y;
        }

        return rect;
    }
}

/*
 * Tracks a drawing transform as one of eight codes, with 0 meaning none, together with horizontal
 * and vertical scale factors. The transform method folds a new code into the current one through
 * the mergeTransform table. The scale accessors swap axes whenever Graphics.isRotate90 reports the
 * current code as rotated, so scaleX and scaleY keep the axes of the unrotated frame.
 * applyTransform turns a code into rotations of gl.currMatrix.
 */
package com.gl;

import android.opengl.Matrix;

import javax.microedition.lcdui.Graphics;

public class Transform {
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private int currTransform = 0;
	
	/**
	 * While rotated, a horizontal scale lands on the stored Y factor, where getScaleH reads it
	 * back. For example, scaleX(2) on a rotated transform sets scaleY to 2, and getScaleH then
	 * returns 2.
	 */
	public Transform scaleX(float scaleH){
		if(isRotate90()){
			scaleY *= scaleH;
		}else{
			scaleX *= scaleH;
		}
		return this;
	}
	
	public Transform scaleY(float scaleV){
		if(isRotate90()){
			scaleX *= scaleV;
		}else{
			scaleY *= scaleV;
		}
		return this;
	}	

	public float getScaleH(){
		return isRotate90()?scaleY:scaleX;
	}

	public float getScaleV(){
		return isRotate90()?scaleX:scaleY;
	}

	public int getTransform(){
		return currTransform;
	}	
	
	public boolean isRotate90() {
		return Graphics.isRotate90(currTransform);
	}

	public void reset(){
		scaleX = 1.0f;
		scaleY = 1.0f;
		currTransform = 0;
	}
	
	/**
	 * Only the code changes and the scale factors keep their stored axes. Merging in a code that
	 * toggles isRotate90 therefore swaps what getScaleH and getScaleV report.
	 */
	public void transform(int addTransform){		
		currTransform = Transform.mergeTransform(currTransform, addTransform);
	}
	
	/**
	 * Matrix.rotateM post-multiplies gl.currMatrix in place, so each rotation acts in the current
	 * local coordinates. A 180 degree turn about Y mirrors x. Code 0, or any value outside 1 to 7,
	 * leaves the matrix untouched.
	 */
	public static void applyTransform(int mergeTrans) {	
		switch (mergeTrans) {
		case 1:// v
			Matrix.rotateM(gl.currMatrix, 0, 180, 0, 1, 0);
			Matrix.rotateM(gl.currMatrix, 0, -180, 0, 0, 1);
			break;
		case 2:// h
			Matrix.rotateM(gl.currMatrix, 0, 180, 0, 1, 0);
			break;
		case 3:// hv
			Matrix.rotateM(gl.currMatrix, 0, 180, 0, 0, 1);
			break;
		case 4:
			Matrix.rotateM(gl.currMatrix, 0, 180, 0, 1, 0);
			Matrix.rotateM(gl.currMatrix, 0, -270, 0, 0, 1);
			break;
		case 5:// r90
			Matrix.rotateM(gl.currMatrix, 0, 90, 0, 0, 1);
			break;
		case 6:// r270
			Matrix.rotateM(gl.currMatrix, 0, 270, 0, 0, 1);
			break;
		case 7:// hvr
			Matrix.rotateM(gl.currMatrix, 0, 180, 0, 1, 0);
			Matrix.rotateM(gl.currMatrix, 0, -90, 0, 0, 1);
			break;
		}
	}
	
	public Transform copy(){
		Transform ret =  new Transform();
		copyTo(ret);
		return ret;
	}
	
	public void copyTo(Transform ret){
		ret.scaleX = scaleX;
		ret.scaleY = scaleY;
		ret.currTransform = currTransform;
	}
	
	/**
	 * Composes two codes by table lookup. A 0 on either side returns the other code unchanged, and
	 * an addTrans outside 1 to 7 keeps currTrans. Most codes applied twice give 0, but 5 or 6
	 * applied twice gives 3, and 5 followed by 6 gives 0. For example, mergeTransform(5, 5) enters
	 * outer case 5 and then inner case 5, returning 3.
	 */
	public static int mergeTransform(int currTrans, int addTrans) {
		if (currTrans == 0){
			return addTrans;
		}
		if (addTrans == 0){
			addTrans = currTrans;
			return addTrans;
		}
		// unknown combinations keep the current transform
		int ret = currTrans;
		// ..handle transform in texture
		switch (currTrans) {
		case 1:
			switch (addTrans) {
			case 1:
				ret = 0;
				break;
			case 2:
				ret = 3;
				break;
			case 3:
				ret = 2;
				break;
			case 4:
				ret = 5;
				break;
			case 5:
				ret = 4;
				break;
			case 6:
				ret = 7;
				break;
			case 7:
				ret = 6;
				break;
			}
			;
			break;
		case 2:
			switch (addTrans) {
			case 1:
				ret = 3;
				break;
			case 2:
				ret = 0;
				break;
			case 3:
				ret = 1;
				break;
			case 4:
				ret = 6;
				break;
			case 5:
				ret = 7;
				break;
			case 6:
				ret = 4;
				break;
			case 7:
				ret = 5;
				break;
			}
			;
			break;
		case 3:
			switch (addTrans) {
			case 1:
				ret = 2;
				break;
			case 2:
				ret = 1;
				break;
			case 3:
				ret = 0;
				break;
			case 4:
				ret = 7;
				break;
			case 5:
				ret = 6;
				break;
			case 6:
				ret = 5;
				break;
			case 7:
				ret = 4;
				break;
			}
			;
			break;
		case 4:
			switch (addTrans) {
			case 1:
				ret = 6;
				break;
			case 2:
				ret = 5;
				break;
			case 3:
				ret = 7;
				break;
			case 4:
				ret = 0;
				break;
			case 5:
				ret = 2;
				break;
			case 6:
				ret = 1;
				break;
			case 7:
				ret = 3;
				break;
			}
			;
			break;
		case 5:
			switch (addTrans) {
			case 1:
				ret = 7;
				break;
			case 2:
				ret = 4;
				break;
			case 3:
				ret = 6;
				break;
			case 4:
				ret = 1;
				break;
			case 5:
				ret = 3;
				break;
			case 6:
				ret = 0;
				break;
			case 7:
				ret = 2;
				break;
			}
			;
			break;
		case 6:
			switch (addTrans) {
			case 1:
				ret = 4;
				break;
			case 2:
				ret = 7;
				break;
			case 3:
				ret = 5;
				break;
			case 4:
				ret = 2;
				break;
			case 5:
				ret = 0;
				break;
			case 6:
				ret = 3;
				break;
			case 7:
				ret = 1;
				break;
			}
			;
			break;
		case 7:
			switch (addTrans) {
			case 1:
				ret = 5;
				break;
			case 2:
				ret = 6;
				break;
			case 3:
				ret = 4;
				break;
			case 4:
				ret = 3;
				break;
			case 5:
				ret = 1;
				break;
			case 6:
				ret = 2;
				break;
			case 7:
				ret = 0;
				break;
			}
			;
			break;
		}// switch(currTrans)

		// A currTrans outside 0 to 7 matches no case and comes back unchanged.
		return ret;
	}	
}

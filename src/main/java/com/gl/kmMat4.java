package com.gl;

import android.opengl.Matrix;

public class kmMat4 {

	public float [] mat = null;

	public kmMat4() {
		mat = new float[16];
		Matrix.setIdentityM(mat, 0);
	}

	public void reset() {
		Matrix.setIdentityM(mat, 0);
	}
	
	// Multiplies the current model matrix by mat4; the product is also left in mat4.mat
	public static void kmGLMultMatrix(kmMat4 mat4) {
		float[] sTemp = mat4.mat;
		Matrix.multiplyMM(sTemp, 0, gl.currMatrix, 0, sTemp, 0);
		System.arraycopy(sTemp, 0, gl.currMatrix, 0, 16); 
	}

}

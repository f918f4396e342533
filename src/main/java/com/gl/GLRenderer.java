package com.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.galvoria.loong.World;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;

/**
 * GL模式的渲染器：GL线程每帧驱动World(一帧的逻辑和绘制)，World.instance.g是GL的Graphics。
 */
public class GLRenderer implements GLSurfaceView.Renderer {

	public static boolean drivingByGLThread = true;

	static Thread glThread = null;
	static int frame = 0;

	static boolean isGLThread() {
		return glThread != null && Thread.currentThread() == glThread;
	}

	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		glThread = Thread.currentThread();
		Texture.contextCreated();
		gl.GPUInfo = gl.glGetString(GLES20.GL_VENDOR) + " " + gl.glGetString(GLES20.GL_RENDERER) + " "
				+ gl.glGetString(GLES20.GL_VERSION);
		gl.glClearColor(0, 0, 0, 1);
		gl.glDisable(GLES20.GL_DEPTH_TEST);
		gl.glDisable(GLES20.GL_CULL_FACE);
		gl.glEnable(GLES20.GL_BLEND);
		gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void onSurfaceChanged(GL10 unused, int width, int height) {
		gl.glViewport(0, 0, width, height);
		int w = World.viewWidth > 0 ? World.viewWidth : width;
		int h = World.viewHeight > 0 ? World.viewHeight : height;
		gl.glOrtho(0, w, h, 0, 0, 2);
		gl.gluLookAt(0, 0, 1, 0, 0, 0, 0, 1, 0);
		gl.glLoadIdentity();
	}

	public void onDrawFrame(GL10 unused) {
		frame++;
		gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		if (drivingByGLThread && World.instance != null) {
			Graphics g = new Graphics(null);
			World.instance.g = g;
			World.instance.nextFrame(g);
		}
		Texture.cleanup();
	}
}

package com.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.galvoria.loong.World;

public class GLView extends GLSurfaceView {

	public GLView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new GLRenderer());
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (World.instance != null) {
			return World.instance.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Builds GLSL programs from vertex and fragment sources stored as app assets, and sets their
 * inputs by name. The constructor reads each source with getText and compiles it in loadShader.
 * The resulting shader id goes into a static map keyed by asset name, so programs that share a
 * source file reuse one compiled shader. Both shaders are then linked into a program. Per-instance
 * maps remember resolved locations and enabled attribute arrays, and three lazily built static
 * instances share the tex.v source.
 */
package com.gl;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.util.Log;

import com.galvoria.loong.LoongActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class Shader {

	/**
	 * When true, each uniform setter calls checkGlError after uploading, which throws on any
	 * pending GLES20 error. Left false, no glGetError queries are made.
	 */
	public static boolean checkGLError = false;

	// compiled shaders shared between programs, keyed by asset name
	private static Map<String, Integer> cache = new HashMap<String, Integer>();

	private static Shader texShader = null;
	private static Shader grayShader = null;
	private static Shader alphaShader = null;

	private String vName;
	private String fName;
	private int program = 0;
	private int vShader = 0;
	private int fShader = 0;

	public Shader(String vName, String fName) {
		this.vName = vName;
		this.fName = fName;

		program = gl.glCreateProgram();

		// The lookup and the insert for one name happen under a single lock, so concurrent
		// constructors compile each asset name at most once. A failed compile is stored as 0 under
		// that name.
		synchronized (Shader.cache) {
			if (Shader.cache.containsKey(vName)) {
				vShader = Shader.cache.get(vName);
			} else {
				vShader = loadShader(this.vName, GLES20.GL_VERTEX_SHADER);
				Shader.cache.put(vName, vShader);
			}
		}

		synchronized (Shader.cache) {
			if (Shader.cache.containsKey(fName)) {
				fShader = Shader.cache.get(fName);
			} else {
				fShader = loadShader(this.fName, GLES20.GL_FRAGMENT_SHADER);
				Shader.cache.put(fName, fShader);
			}
		}

		gl.glAttachShader(program, vShader);
		gl.glAttachShader(program, fShader);
		gl.glLinkProgram(program);

	}

	/**
	 * Returns the compiled shader id. If the compile status is false, it logs the compiler's info
	 * log, deletes the shader and returns 0. A source that failed to load reaches the compiler as
	 * an empty string.
	 */
	private int loadShader(String name, int type) {
		String vSrc = getText(name);
		int shader = gl.glCreateShader(type);
		gl.glShaderSource(shader, vSrc);
		gl.glCompileShader(shader);
		int[] tmp = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, tmp, 0);
		if (tmp[0] == 0) {
			Log.e("gl20", "Could not compile shader " + type + ":");
			Log.e("gl20", GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			shader = 0;
		}
		return shader;
	}

	/**
	 * The throw ends the loop on the first error glGetError reports, so at most one error is
	 * logged. With no pending error it returns quietly.
	 */
	public static void checkGlError(String glOperation) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("gl20", glOperation + ": glError " + error);
			throw new RuntimeException(glOperation + ": glError " + error);
		}
	}

	public int getProgram() {
		return program;
	}

	public void useProgram() {
		gl.glUseProgram(program);
	}

	public int getAttribLocation(String name) {
		return gl.glGetAttribLocation(program, name);
	}

	public int getUniformLocation(String name) {
		return gl.glGetUniformLocation(program, name);
	}

	private final HashMap<String, Integer> shaderHandleMap = new HashMap<String, Integer>();

	/**
	 * Tries the name as an attribute first and then as a uniform, so a name used for both resolves
	 * to the attribute. Only found locations are cached: a missing name returns -1 and is queried
	 * and logged again on every call.
	 */
	public int getHandle(String name) {
		int handle;
		if (shaderHandleMap.containsKey(name)) {
			handle = shaderHandleMap.get(name);
		} else {
			handle = GLES20.glGetAttribLocation(program, name);
			if (handle == -1) {
				handle = GLES20.glGetUniformLocation(program, name);
			}
			if (handle == -1) {
				Log.e("gl20", "getHandle " + name + " == -1");
			} else {
				shaderHandleMap.put(name, handle);
			}

		}

		return handle;
	}

	// attributes whose vertex array has already been enabled
	private Map<String, Boolean> cmd = new HashMap<String, Boolean>();

	/**
	 * The attribute array is enabled only the first time a name is bound through either overload,
	 * and never disabled here. An unknown name sends nothing and returns -1.
	 */
	public int vertexAttribPointer(String name, int size, int stride,
			Buffer buffer) {
		int handle = getHandle(name);
		if (handle != -1) {

			if (!cmd.containsKey(name)) {
				cmd.put(name, true);
				gl.glEnableVertexAttribArray(handle);
			}

			gl.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false,
					stride, buffer);
		}

		return handle;
	}

	/**
	 * Same as the overload above but passes an int offset in place of a client Buffer; both share
	 * the enabled-name map.
	 */
	public int vertexAttribPointer(String name, int size, int stride, int offset) {
		int handle = getHandle(name);
		if (handle != -1) {

			if (!cmd.containsKey(name)) {
				cmd.put(name, true);
				gl.glEnableVertexAttribArray(handle);
			}

			gl.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false,
					stride, offset);
		}

		return handle;
	}

	public int uniformMatrix4fv(String name, float[] mat) {
		int handle = getHandle(name);
		if (handle != -1) {
			gl.glUniformMatrix4fv(handle, 1, false, mat, 0);
			if (checkGLError) {
				Shader.checkGlError("uniformMatrix4fv:" + name);
			}
		}

		return handle;
	}

	public int uniformVec2fv(String name, float[] mat) {
		int handle = getHandle(name);
		if (handle != -1) {
			gl.glUniform2fv(handle, 1, mat, 0);
			if (checkGLError) {
				Shader.checkGlError("uniformMatrix4fv:" + name);
			}
		}

		return handle;
	}

	public int uniform1f(String name, float alpha) {
		int handle = getHandle(name);
		if (handle != -1) {
			gl.glUniform1f(handle, alpha);
			if (checkGLError) {
				Shader.checkGlError("uniform1f:" + name);
			}
		}

		return handle;
	}

	public int uniformMatrix3fv(String name, float[] mat) {
		int handle = getHandle(name);
		if (handle != -1) {
			gl.glUniformMatrix3fv(handle, 1, false, mat, 0);
			if (checkGLError) {
				Shader.checkGlError("uniformMatrix4fv:" + name);
			}
		}

		return handle;
	}

	/**
	 * Opens the asset through LoongActivity.instance, so that field must be set before any shader
	 * is built. Carriage returns are stripped, turning CRLF sources into LF-only ones. Because ret
	 * is replaced only after a full read, any IOException, including a missing asset, yields an
	 * empty string.
	 */
	public static String getText(String fileName) {
		String ret = "";

		BufferedReader in = null;
		try {
			InputStream is = LoongActivity.instance.getResources().getAssets()
					.open(fileName);
			in = new BufferedReader(new InputStreamReader(is));
			StringWriter sw = new StringWriter();
			char[] buff = new char[256];
			int readLen;
			while ((readLen = in.read(buff)) != -1) {
				sw.write(buff, 0, readLen);
			}
			sw.flush();
			ret = sw.toString();
			ret = ret.replace("\r", "");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Built on the first call and reused afterwards. Its tex.v shader is then found in the cache
	 * by the gray and alpha instances.
	 */
	public static Shader getTexShader() {
		String vfile = "tex.v";
		String ffile = "tex.f";
		if (Shader.texShader == null) {
			Shader.texShader = new Shader(vfile, ffile);
		}

		return Shader.texShader;
	}

	public static Shader getGrayShader() {
		String vfile = "tex.v";
		String ffile = "gray.f";
		if (Shader.grayShader == null) {
			Shader.grayShader = new Shader(vfile, ffile);
		}

		return Shader.grayShader;
	}

	public static Shader getAlphaShader() {
		String vfile = "tex.v";
		String ffile = "alpha.f";
		if (Shader.alphaShader == null) {
			Shader.alphaShader = new Shader(vfile, ffile);
		}

		return Shader.alphaShader;
	}

}

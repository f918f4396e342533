/*
 * Static helpers that mimic the OpenGL ES 1.x matrix calls on top of GLES20. Translate, rotate,
 * scale and load calls change one shared model matrix, and glPushMatrix/glPopMatrix save and
 * restore it on a fixed stack. gluLookAt fills the view matrix and glOrtho/glFrustum fill the
 * projection matrix; getModelViewMatrix combines all three for a shader. checkOpenGLVersion reads
 * device capabilities once and sets enable, version and apiLevel, which canUseVBO and
 * getOpenGLVersionString read afterwards. All state is static and shared by every caller.
 */
package com.gl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;

@SuppressLint("NewApi")
public class gl extends GLES20 {

    public static final String TAG = "gl20";


    public static final String res_world = "world:";
    public static final String res_activity = "activity:";
    public static final String res_itemIcon = "";
    public static final String res_battle = "battle:";
    public static final String res_portraitResource = "portraitResource:";
    public static final String res_newStage = "pkgCache:";
    public static final String res_flyingString = "flyingString:";
    public static final String res_normal = "";
    public static final String res_scale9 = "scale9:";
    public static final String res_cannot_restore = "cannot_restore:";
    public static final String res_pip_make = "pipMake:";
    public static final String res_pip_simple = "pipSimple:";
    public static final String res_pip_fullbuffer = "pipFullbuffer:";

    /**
     * Cleared by checkOpenGLVersion for ES 1.x devices and for the listed screen sizes or device
     * model; nothing here sets it back to true.
     */
    public static boolean enable = true;
    /**
     * Packed like reqGlEsVersion, with the major version in the upper 16 bits and the minor in the
     * lower 16, so the default 0x20000 means 2.0.
     */
    public static int version = 0x20000;
    /**
     * Stays 8 until checkOpenGLVersion runs, so canUseVBO returns false before then.
     */
    private static int apiLevel = 8;

    /**
     * Output of getModelViewMatrix, rewritten on each call.
     */
    public static final float[] mMVPMatrix = new float[16];

    public static final float[] mProjMatrix = new float[16];

    public static final float[] currMatrix = new float[16];

    public static final float[] mVMatrix = new float[16];

    // saved model matrices for glPushMatrix / glPopMatrix
    private static float[][] stack = new float[16][16];

    /**
     * Index of the last saved matrix, where -1 means empty; the stack has 16 slots, so nesting
     * holds at most 16 pushes, and each pop must follow a matching push.
     */
    private static int topIdx = -1;

    public static String GPUInfo = "";


    /**
     * Copies the values rather than the array reference, so later transforms leave the saved copy
     * unchanged.
     */
    public static void glPushMatrix() {
        topIdx++;
        System.arraycopy(currMatrix, 0, stack[topIdx], 0, 16);
    }

    public static void glPopMatrix() {
        System.arraycopy(stack[topIdx], 0, currMatrix, 0, 16);
        topIdx--;
    }

    /**
     * Returns the live shared array, so writing to it changes the model matrix directly.
     */
    public static float[] getModelMatrix() {
        return currMatrix;
    }

    public static float[] getViewMatrix() {
        return mVMatrix;
    }

    public static float[] getProjMatrix() {
        return mProjMatrix;
    }

    /**
     * Produces projection × view × model: view × model first, then the projection applied on the
     * left, so vertices go through model, view, then projection.
     */
    public static float[] getModelViewMatrix() {
        // 计算投影和视图变换
        Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, currMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
        return mMVPMatrix;
    }


    public static void gluLookAt(float eye_x, float eye_y, float eye_z, float look_x, float look_y,
                                 float look_z, float up_x, float up_y, float up_z) {
        // 设置相机位置
        Matrix.setLookAtM(mVMatrix, 0, eye_x, eye_y, eye_z, look_x, look_y, look_z, up_x, up_y,
                up_z);
    }

    public static void glOrtho(float left, float right, float bottom, float top, float near,
                               float far) {
        Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public static void glFrustum(float left, float right, float bottom, float top, float near,
                                 float far) {
        Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * Resets only the model matrix; view and projection keep what gluLookAt and glOrtho/glFrustum
     * set.
     */
    public static void glLoadIdentity() {
        Matrix.setIdentityM(currMatrix, 0);
    }

    /**
     * The angle is in degrees; each call post-multiplies the model matrix, so the last transform
     * issued is the first applied to vertices.
     */
    public static void glRotatef(float angle, float x, float y, float z) {
        Matrix.rotateM(currMatrix, 0, angle, x, y, z);
    }

    public static void glTranslatef(float x, float y, float z) {

        Matrix.translateM(currMatrix, 0, x, y, z);
    }

    public static void glScalef(float x, float y, float z) {
        Matrix.scaleM(currMatrix, 0, x, y, z);
    }

    /**
     * m must hold at least 16 floats in column-major order.
     */
    public static void glLoadMatrixf(float[] m) {
        System.arraycopy(m, 0, currMatrix, 0, 16);
    }

    public static void checkOpenGLVersion(Context context) {

        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        version = configurationInfo.reqGlEsVersion;

        Log.i("gl20", "OpenGL es version:" + getOpenGLVersionString());
        // Shifting out the minor part leaves the major version, e.g. 0x10001 >> 16 is 1, which
        // clears enable.
        if (version >> 16 == 1) {
            enable = false;
        }

        apiLevel = Build.VERSION.SDK_INT;


        // Reads World's view size, so that size must be set before this call; a 480x320 screen in
        // either orientation, or a model name containing the given marker, also clears enable.
        if ((World.viewWidth==480&&World.viewHeight==320)||(World.viewWidth==320&&World.viewHeight==480)||(CommonData.DEVICE_MODEL!=null&&CommonData.DEVICE_MODEL.indexOf("小宇宙") != -1)) {
            enable = false;
        }
    }

    public static boolean canUseVBO() {
        return apiLevel > 8;
    }

    public static String getOpenGLVersionString() {
        // Example: 0x20000 gives "2.0" and 0x30002 gives "3.2"; digits are hex and only the low
        // byte of the minor part is used.
        return Integer.toHexString(version >> 16) + "." + Integer.toHexString(version & 0x000000FF);
    }

    /**
     * This offset form reads indices from the bound element array buffer, with offset in bytes.
     */
    public static void glDrawElements(int mode, int count, int type, int offset){
        GLES20.glDrawElements(mode,count,type,offset);
    };

    /**
     * This offset form reads vertex data from the bound array buffer, with offset in bytes;
     * glFloat is the component type.
     */
    public static void glVertexAttribPointer(int handle, int size, int glFloat,boolean b, int stride, int offset){
        GLES20.glVertexAttribPointer(handle, size, glFloat,b, stride, offset);
    }
}

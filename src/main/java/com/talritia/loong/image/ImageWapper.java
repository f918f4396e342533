/*
 * Holds a reference-counted snapshot of an Image's drawing state. In GL mode it keeps only a copy
 * of the Image; otherwise it keeps the bitmap, its own copy of the matrix, the design size, the
 * gray and rotation flags, and the scale. getImage hands back the stored copy in GL mode, or
 * builds a new Image from the bitmap and copies those attributes onto it. retain and release only
 * move a counter; nothing here frees the bitmap.
 */
package com.talritia.loong.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.gl.gl;

import javax.microedition.lcdui.Image;

public class ImageWapper
{
    private Bitmap img;
    private Matrix mat = null;

    /**
     * Both design sizes start at -1 and keep that value in GL mode, since copyAttributesFrom skips
     * them there.
     */
    private float designH = -1;
    private float designW = -1;
    private boolean isGray = false;
    boolean isRotate90 = false;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    private int ref;
    Image copy;

    public ImageWapper(Image img)
    {
        copyAttributesFrom(img);
        ref = 0;
    }

    public int retain()
    {
        ref++;
        return ref;
    }

    public int release()
    {
        // The count never drops below zero: after two retains, three releases return 1, 0, 0.
        if (ref > 0)
            ref--;
        return ref;
    }

    public Bitmap getBitmap()
    {
        return img;
    }

    public int getRef()
    {
        return ref;
    }

    public void setMatrix(Matrix mat)
    {
        this.mat = mat;
    }

    public Matrix getMatrix()
    {
        return mat;
    }

    public boolean isGray()
    {
        return isGray;
    }

    public float getDesignW()
    {
        return designW;
    }

    public void setDesignW(float designW)
    {
        this.designW = designW;
    }

    public float getDesignH()
    {
        return designH;
    }

    public void setDesignH(float designH)
    {
        this.designH = designH;
    }

    public boolean isRotate90()
    {
        return isRotate90;
    }

    public float getScaleX()
    {
        return scaleX;
    }

    public float getScaleY()
    {
        return scaleY;
    }

    public Image getImage(String name)
    {
        Image ret;
        if (gl.enable)
        {
            // Every call returns the same copy object, so callers share it and the name argument
            // is not used.
            ret = copy;
        }
        else
        {
            ret = Image.createImage(img);
            ret.setName(name);
            ret.copyAttributesFrom(this);
        }

        return ret;
    }

    public void copyAttributesFrom(Image img)
    {
        if (gl.enable)
        {
            copy = img.copy();
        }
        else
        {
            // The bitmap is shared with the source Image, not copied.
            this.img = img.getBitmap();
            Matrix matSrc = img.getMatrix();
            if (matSrc != null)
            {
                // A new Matrix starts as identity, so postConcat leaves it equal to the source;
                // later changes to the source's matrix do not reach this one.
                mat = new Matrix();
                mat.postConcat(matSrc);
            }

            this.designH = img.getDesignH();
            this.designW = img.getDesignW();
            this.isGray = img.isGray();
            this.isRotate90 = img.isRotate90();
            this.scaleX = img.getScaleX();
            this.scaleY = img.getScaleY();
        }

    }
}

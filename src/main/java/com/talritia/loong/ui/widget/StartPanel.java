/*
 * Shows showCount copies of an animated frame sequence side by side, centered in the widget, and
 * advances the animation on each paint. setShowMode builds the sequence from resource images whose
 * name prefix depends on the mode. It also sets the spacing and height that paintWidget and
 * getStartHeight use.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.image.ImageSequences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StartPanel extends Widget {

    private ImageSequences startImgSeq;
    private int showMode = 0;
    private int showCount = 0;
    private int startWidth = 0;
    private int startHeight = 0;

    public StartPanel( final String id ) {

        super( id, "", STYLE_NONE );
        setShowMode( 0 );
    }

    public void release() {

        super.release();

        // The sequence is released only if one was created.
        if ( startImgSeq != null ) {
            startImgSeq.release();
        }
    }

    public StartPanel() {

        this( "" );

    }

    public void paintWidget( Graphics g ) {

        if ( showCount != 0 ) {
            // The copies are spaced startWidth apart and centered. Example: widget width 200,
            // startWidth 40 and count 3 give total 120 and x = getX()+40.
            int width = startWidth * showCount;
            int x = getX() + ( getWidth() - width ) / 2;
            int y = getY() + getHeight() / 2;
            for ( int i = 0; i < showCount; i++ ) {
                startImgSeq.draw( g, startWidth * i + x, y, Graphics.VCENTER | Graphics.LEFT );
            }
            // The animation is advanced once per paint by World.lastRunTime, not once per copy.
            startImgSeq.cycle( (int)World.lastRunTime );
        }
    }

    public int getShowMode() {

        return showMode;
    }

    public void setShowMode( int showMode ) {

        this.showMode = showMode;
        // Each call replaces the sequence. Mode 0 picks the small prefix, and any other mode uses
        // the plain one.
        startImgSeq = new ImageSequences( 100 );
        String imagePrefix = "ani_start_";
        if ( showMode == 0 ) {
            imagePrefix = "ani_start_small_";
        }
        Image firstImg = Image.createImage( LoongActivity.instance, imagePrefix + 0 );
        // Frame 0 is added alone with 3000, and frames 1 to 3 follow together through addImages.
        startImgSeq.addImage( firstImg, 3000 );
        Image[] image = new Image[3];
        for ( int i = 0; i < image.length; i++ ) {
            image[i] = Image.createImage( LoongActivity.instance, imagePrefix + ( i + 1 ) );
            // The step is two thirds of a frame width, so copies overlap; the last frame's width
            // wins. Example: width 60 gives 40.
            startWidth = (int)( ( ( image[i].getWidth() / 3.0 ) * 2 ) );
        }
        startImgSeq.addImages( image );
        startHeight = image[0].getHeight();
        startImgSeq.play();
    }

    public int getShowCount() {

        return showCount;
    }

    public void setShowCount( int showCount ) {

        this.showCount = showCount;
    }

    public int getStartHeight() {

        return startHeight;
    }
}

/*
 * Plays a frame animation over a Vector of images. cycle adds elapsed time and steps to the next
 * frame once the current frame's delay is exceeded; a frame delay of 0 falls back to commonDelay.
 * draw paints whichever frame is current. At the end of the sequence it either holds the last
 * frame while timePause counts down, or wraps to frame 0 and refills timePause from hangtime. With
 * lock set, it stops instead.
 */
package com.galvoria.loong.image;

import java.util.Iterator;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSequences {

    private int hangtime;   //记录挂起的时间,用于重置计数器
    private int timePause;  //动画播放结束后的挂起时间
    private int timeRemaining; //用于计数器
    private boolean play = true; //开始播放动画
    private boolean pause = false; //暂停动画
    private int commonDelay = 0; //通用的每帧时延
    private Vector sequenceItems = new Vector();
    private boolean lock = false;
    private int currentFrame;

    public ImageSequences(int delay) {
        commonDelay = delay;
        currentFrame = 0;
    }

    public void addImage(Image image, int delay) {
        sequenceItems.add(new SequenceItem(image, delay));
    }

    public void addImages(Image[] image) {
        for (int x = 0; x < image.length; x++) {
            sequenceItems.add(new SequenceItem(image[x], 0));
        }

    }

    public void addImages(Image[] image, int timepause) {
        for (int x = 0; x < image.length; x++) {
            sequenceItems.add(new SequenceItem(image[x], 0));
        }
        // The argument is multiplied by 1000, so 2 gives 2000. hangtime keeps this value so
        // timePause can be refilled after each hold.
        timePause = timepause * 1000;
        hangtime = timepause * 1000;
    }

    /**
     * delays needs at least as many entries as image. Any 0 entry falls back to commonDelay.
     */
    public void addImages(Image[] image, int[] delays) {
        for (int x = 0; x < image.length; x++) {
            sequenceItems.add(new SequenceItem(image[x], delays[x]));
        }

    }

    /*****用于计数器的循环****/
    public void cycle(int passTime) {
        if (play && sequenceItems.size() > 0) {

            timeRemaining += passTime;

            int delay;
            SequenceItem item = (SequenceItem) sequenceItems.elementAt(currentFrame);
            if (item.delay == 0) {
                delay = commonDelay;
            } else {
                delay = item.delay;
            }
            // The comparison is strict: with a delay of 100, exactly 100 accumulated does not
            // advance yet. At most one frame advances per call, and the leftover time carries
            // over.
            if (delay < timeRemaining) {
                timeRemaining -= delay;
                currentFrame++;


                //如果动画播放到最后一张，视情况切换图片，
                if (currentFrame >= sequenceItems.size()) {

                    // Clamps back to the last frame and lowers timePause by this frame's delay.
                    // With timePause 2000 and delay 100, the last frame stays for 20 further
                    // delays before wrapping.
                    if (timePause > 0) {//动画播放完后挂起时间
                        timePause -= delay;
                        currentFrame = sequenceItems.size() - 1;
                    } else {
                        currentFrame = 0;
                        timePause = hangtime;
                        timeRemaining = 0;
                    }

                    // Runs after the hold-or-wrap branch. With lock set, play therefore stops on
                    // frame 0 the first time the end is reached, even while timePause is still
                    // positive.
                    if (lock) {//动画播放结束后，是否继续播放  不继续播放为TRUE
                        currentFrame = 0;
                        play = false;
                    }


                }

            }


        }
    }

    /**
     * Draws nothing when the sequence is empty.
     */
    public void draw(Graphics g, int x, int y, int anchor) {
        if (currentFrame < sequenceItems.size()) {
            SequenceItem item = (SequenceItem) sequenceItems.elementAt(currentFrame);
            g.drawImage(item.image, x, y, anchor);
        }
    }

    public int getCommonDelay() {
        return commonDelay;
    }

    public void setCommonDelay(int commonDelay) {
        this.commonDelay = commonDelay;
    }

    /**
     * Unlike addImages(Image[], int), the value is stored as given, without multiplying by 1000.
     */
    public void setTimePause(int timepause) {
        this.hangtime = timepause;
        this.timePause = timepause;
    }

    public void play() {
        this.play = true;
    }

    public void stop() {
        this.play = false;
    }

    public void setLock() {
        lock = true;
    }

    /**
     * Only images whose getName() returns null are released.
     */
    public void release() {

        {
            for (Iterator iter = this.sequenceItems.iterator(); iter.hasNext();) {
                SequenceItem si = (SequenceItem)iter.next();
                if (si.image != null) {
                    if (si.image.getName() == null){
                    	si.image.release();
                    }
                    
                }
            }
        }
    }

    private class SequenceItem {

        private Image image;
        private int delay;

        public SequenceItem(Image image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }
}

/*
 * Base class for timed effects. cycle turns elapsed World.lastRunTime into 25-unit ticks, runs the
 * subclass logic, then moves currentIdx forward one step per three ticks. paint calls doPaint only
 * after startTime has been set above -1.
 */
package com.galvoria.loong.effect;

import com.galvoria.loong.World;

import javax.microedition.lcdui.Graphics;

public abstract class MotionEffect {

    public int frameIndexAdd = 0;

    public int currentIdx = 0;

    public int time;

    public long startTime = -1;

    public int color = 0x00FF00;

    public boolean die;

    public MotionEffect() {
        super();
    }

    public abstract void logic();

    public final void cycle() {
        if (die) {
            return;
        }

        time += World.lastRunTime;
        int addIdx = time / 25;
        time = time % 25;

        frameIndexAdd += addIdx;

        logic();

        // Leftover ticks carry over to the next call. For example, a frameIndexAdd of 7 adds 2 to
        // currentIdx and leaves 1.
        if (frameIndexAdd >= 3) {
            currentIdx += frameIndexAdd / 3;
            frameIndexAdd = frameIndexAdd % 3;
        }
    }

    public abstract void doPaint(Graphics g);

    public final void paint(Graphics g) {
        if (startTime > -1) {
            doPaint(g);
        }
    }
}

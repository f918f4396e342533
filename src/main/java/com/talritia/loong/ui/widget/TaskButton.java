/*
 * Shows the player's current task as a clickable icon that opens the task window. While it is
 * activated, an endlessly rotating and pulsing effect sprite is drawn at its centre, and it can
 * bob vertically. paintWidget draws the main icon, using its pressed image once the press style is
 * set. It adds a corner badge for a finished task (taskState 3) or, failing that, for a new one.
 * setTask stores the task and shows the button only when one is present. computeSize records the
 * resting y that jump and stopJump offset from, and recentres the effect, as setBound also does.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Task;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class TaskButton extends Widget {
    private Task task;

    private Image task_finished, task_finished_pressed;
    private Image task_new, task_new_pressed;
    private Image task_major, task_major_pressed;

    private JGAction activeAction;
    private JGSprite activeEffect;
    /**
     * Set through setActived and cleared by stopAction; it gates both the effect drawing and jump.
     */
    private boolean isActived;

    /**
     * Resting y captured after layout, the baseline for the bobbing offset.
     */
    private int bkY;

    private void initImage() {
        task_major_pressed = ImageManager.getImage("task_major_pressed");
        task_major = ImageManager.getImage("task_major");
        task_finished_pressed = ImageManager.getImage("task_finished_pressed");
        task_finished = ImageManager.getImage("task_finished");
        task_new_pressed = ImageManager.getImage("task_new_pressed");
        task_new = ImageManager.getImage("task_new");
    }

    public TaskButton(String id, String title, int style) {
        super(id, title, style);

        initImage();

        addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                boolean handled = true;
                // A click opens the task window only when no other UI is on top and a task is set,
                // so repeated clicks don't stack copies of the window.
                if (e.event == 3) {
                    if (CommonComponent.getUIPanel().getTopUI() != null || task == null) {
                        return handled;
                    }
                    MediaManager.getInstance().playSound(1, 0);
                    UIContainer con = CommonComponent.getUIPanel().createFromFile("frmTaskUI", "ui_task");
                    CommonComponent.getUIPanel().pushUI(con);
                }
                else if (e.event == 32768) {
                    // Setting the press style makes paintWidget switch to the pressed images.
                    addStyleFlag(STYLE_SHOWPRESS);
                }
                return false;
            }
        });

        // The effect sprite is built once here; later layout calls only move it.
        JGSpriteFrame sf = JGSpriteFrame.create("active_effect");
        activeEffect = JGSprite.create(sf);

        initSpritePosition();

        initAction();
    }

    private void initSpritePosition() {
        int x = getX() + getWidth() / 2;
        int y = getY() + getHeight() / 2;
        // The widget centre is in pixels and is converted to the sprite's point space. For
        // example, x=100 and width=40 give a centre x of 120 pixels before conversion.
        PointF posi = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x, y));
        activeEffect.setPosition(posi);
    }

    public boolean isActived() {
        return isActived;
    }

    public void setActived(boolean isActived) {
        // The action starts only on a false-to-true change, so calling setActived(true) repeatedly
        // won't run the same action object again. Passing false only clears the flag; stopAction
        // removes the running action.
        if (!this.isActived && isActived) {
            runAction();
        }
        this.isActived = isActived;
    }

    private void initAction() {
        JGActionRotateBy rotate = new JGActionRotateBy(1.4f, 360);
        JGActionScaleTo scale1 = new JGActionScaleTo(0.7f, 0.8f, 0.8f);
        JGActionScaleTo scale2 = new JGActionScaleTo(0.7f, 1f, 1f);
        // The rotation runs in parallel with a shrink to 0.8 followed by a return to 1. The two
        // scale steps total 1.4, matching the rotation's first argument, so both loops restart
        // together each cycle.
        activeAction = new JGActionRepeatForever(new JGActionSpawn(rotate, new JGActionSequence(scale1, scale2)));
    }

    private void runAction() {
        activeEffect.runAction(activeAction);
    }

    public void stopAction() {
        if(activeAction != null){
            this.isActived = false;
            // The action is removed through the shared action manager and the flag is cleared, so
            // a later setActived(true) starts it again. stopJump puts the button back at its
            // resting y.
            JGActionManager.sharedJGActionManager().removeAction(activeAction);
            stopJump();
        }
    }

    public void setBound(Rectangle bound) {
        super.setBound(bound);
        initSpritePosition();
    }

    public void paintFirst(Graphics g) {
        Point size = ResolutionHelper.sharedResolutionHelper().getViewSize();
        // The clip is reset to the whole view so the effect can be drawn beyond the button's own
        // bounds.
        g.setClip(0, 0, size.x, size.y);
        if (isActived) {
            activeEffect.visit(g);
        }
    }

    public void computeSize() {
        super.computeSize();
        getAbsoluteBound();
        initSpritePosition();
        // The baseline is taken after super.computeSize has placed the widget, so bobbing is
        // relative to the laid-out position.
        bkY = getY();
    }

    public void paintWidget(Graphics g) {
        if (task != null) {
            if (testStyleFlag(STYLE_SHOWPRESS)) {
                // Each shift by one halves the value, so the icon is centred in the widget.
                g.drawImage(task_major_pressed, getX() + (getWidth() >> 1), getY() + (getHeight() >> 1),
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            else {
                g.drawImage(task_major, getX() + (getWidth() >> 1), getY() + (getHeight() >> 1), Graphics.HCENTER
                        | Graphics.VCENTER);
            }
            // The clip is widened because the badges sit on the right edge and 5 pixels above the
            // top, partly outside the widget.
            g.setClip(0, 0, World.viewWidth, World.viewHeight);
            // A finished task takes precedence, so a finished task never shows the new badge.
            if (task.taskState == 3) {
                if (testStyleFlag(STYLE_SHOWPRESS)) {
                    // The badge is centred horizontally on the widget's right edge, with its top 5
                    // pixels above the widget.
                    g.drawImage(task_finished_pressed, getX() + getWidth(), getY() - 5, Graphics.HCENTER | Graphics.TOP);
                }
                else {
                    g.drawImage(task_finished, getX() + getWidth(), getY() - 5, Graphics.HCENTER | Graphics.TOP);
                }
            }
            else if (task.isNew && CommonData.player.getFirstTaskByNew()) {
                if (testStyleFlag(STYLE_SHOWPRESS)) {
                    g.drawImage(task_new_pressed, getX() + getWidth(), getY() - 5, Graphics.HCENTER | Graphics.TOP);
                }
                else {
                    g.drawImage(task_new, getX() + getWidth(), getY() - 5, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    public void paintBackground(Graphics g) {
    }

    public void paintBorder(Graphics g) {
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
        // A null task hides the button, and paintWidget then draws nothing.
        setVisible(task != null);
    }

    public void jump(int dir) {
        if (isActived) {
            // The offset is picked by the global tick modulo the table length. For example, a
            // length of 4 and tick 10 select index 2.
            _y = bkY + JUMP_DYNAMIC_Y[World.tick % JUMP_DYNAMIC_Y.length];
        }
    }

    public void stopJump() {
        _y = bkY;
    }

}

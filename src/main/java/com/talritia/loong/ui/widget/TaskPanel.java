/*
 * Shows the details of one task by rebuilding its child widgets each time a task is set. refreshUI
 * lays the children out top to bottom with a running y in scaled pixels: title, description,
 * portrait over a background, speaker name, one row per condition with a done or in-progress
 * marker, then a reward row of money and experience. It finishes with one action button. A
 * finished task (taskState 3) gets a collect button that fires the finish notifications.
 * Otherwise, if some unfinished condition can be acted on, a goto button routes to a game function
 * or opens a stage, queuing any guides linked to the task. Widths come from getWidth(), so the
 * panel must be sized before setTask.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.StageFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Guide;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.common.data.TaskCondition;
import com.galvoria.newui.GuideUI;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class TaskPanel extends Composite {

    /**
     * The task currently shown; null leaves the panel with no children.
     */
    private Task task;

    /**
     * Condition rows use three-part backgrounds (left, middle, right), with the right end produced
     * by transforming the left image.
     */
    private Image task_con_left, task_con_mid, task_con_right;
    private Image task_con_fin_left, task_con_fin_mid, task_con_fin_right;
    private Image task_con_fin, task_con_doing;

    private Image task_con_goto, task_con_goto_pressed;
    private Image task_bonus_money, task_bonus_exp;

    private Image headBG;

    public TaskPanel() {

        setStyle(STYLE_NONE);

        initImage();
    }

    /**
     * The images are loaded once in the constructor, and every rebuild reuses them.
     */
    private void initImage() {
        task_con_fin_left = ImageManager.getImage("task_con_fin_left");
        task_con_fin_mid = ImageManager.getImage("task_con_fin_mid");
        // right end is the mirrored left end
        task_con_fin_right = ImageManager.getTransImage("task_con_fin_left", 2);

        task_con_left = ImageManager.getImage("task_con_left");
        task_con_mid = ImageManager.getImage("task_con_mid");
        // The same transform of the left end gives the right end for unfinished rows.
        task_con_right = ImageManager.getTransImage("task_con_left", 2);

        task_con_fin = ImageManager.getImage("task_con_fin");
        task_con_doing = ImageManager.getImage("task_con_doing");

        task_con_goto_pressed = ImageManager.getImage("task_con_goto_pressed");
        task_con_goto = ImageManager.getImage("task_con_goto");

        task_bonus_money = ImageManager.getImage("task_bonus_money");
        task_bonus_exp = ImageManager.getImage("task_bonus_exp");
    }

    public void release() {
        super.release();
    }

    public void load(DataInputStream dis) {
        load0(dis);
    }

    /**
     * The rebuild happens immediately and reads the current width and height, so resizing the
     * panel later does not move the children.
     */
    public void setTask(Task task) {
        this.task = task;
        refreshUI();
    }

    private void refreshUI() {
        // Every child is removed first so repeated setTask calls don't pile up widgets; for a null
        // task, the panel stays empty.
        getChildren().removeAllElements();
        if (task == null) {
            return;
        }
        // Running top offset; each section below adds its own height to it.
        int y = 5;

        // 标题
        ColorLabel lblTitle = new ColorLabel(task.title);
        lblTitle.setFont(fontBig);
        lblTitle.setFtColor(0xFFFF00);
        lblTitle.setScaled(true);

        // The title starts right of the portrait with a 10 scaled-pixel gap and fills the
        // remaining width at a height of 30. For example, at scale 1 with width 400 and a portrait
        // 80 wide, it sits at x=90 and is 310 wide.
        lblTitle.setBound(new Rectangle(task.headImg.getWidth()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), y, getWidth() - task.headImg.getWidth()
                - ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(30)));
        addChild(lblTitle);

        // task desc
        ColorLabel lblDesc = new ColorLabel(task.taskDest);
        lblDesc.setFont(font);
        lblDesc.setFtColor(0xFFFFFF);
        lblDesc.setScaled(true);

        // The description sits below the title by the big font's height. Subtracting 20 instead of
        // 10 leaves a 10-pixel right margin. It is 20 taller than the portrait.
        lblDesc.setBound(new Rectangle(task.headImg.getWidth()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), fontBig.getHeight() + y, getWidth()
                - task.headImg.getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20),
                task.headImg.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));
        addChild(lblDesc);

        // head image with its background
        headBG = ImageManager.getImage("weixuandi1");
        // The background label goes in before the portrait label with the same rectangle, so the
        // portrait sits over it.
        Label lblHeadBg = new Label("");
        lblHeadBg.setScaled(true);
        lblHeadBg.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(7), y,
                task.headImg.getWidth(), task.headImg.getHeight()));
        lblHeadBg.addStyleFlag(STYLE_ANCHOR_BOTTOM);
        lblHeadBg.setbackgroudImage(headBG);
        addChild(lblHeadBg);

        Label lblHead = new Label("");
        lblHead.setScaled(true);
        lblHead.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(7), y,
                task.headImg.getWidth(), task.headImg.getHeight()));
        lblHead.setbackgroudImage(task.headImg);
        addChild(lblHead);

        // y moves past the portrait so the name is placed under it.
        y += task.headImg.getHeight();

        ColorLabel lblName = new ColorLabel(task.headName);
        lblName.setFont(fontSmall);
        lblName.setFtColor(0xA6FD4D);
        lblName.setScaled(true);
        lblName.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), y, task.headImg
                .getWidth()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper()
                .toScaledPixel(50)));
        lblName.addStyleFlag(STYLE_HCENTER);
        addChild(lblName);

        // This skips the 50-tall name area plus the small font's height before the condition rows
        // start.
        y += fontSmall.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);

        // conditions
        TaskCondition tc, tcGoto = null;
        // tcGoto ends up as the last unfinished condition with a non-negative conductType, because
        // later matches overwrite earlier ones.
        for (int i = 0; i < task.conditions.size(); i++) {
            tc = (TaskCondition) task.conditions.elementAt(i);
            if (!tc.finished && tc.conductType >= 0) {
                // 未完成的任务，可以提供goto
                tcGoto = tc;
            }
            ColorLabel lbl = new ColorLabel(tc.getDesc());

            // The rows are display only and don't take events.
            lbl.addStyleFlag(STYLE_IGNORE_EVENT);
            if (tc.finished) {
                lbl.setBackgroudImages(new Image[] { task_con_fin_left, task_con_fin_mid, task_con_fin_right });
            }
            else {
                lbl.setBackgroudImages(new Image[] { task_con_left, task_con_mid, task_con_right });
            }

            lbl.setScaled(true);
            lbl.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), y,
                    getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), ResolutionHelper
                            .sharedResolutionHelper().toScaledPixel(40)));
            addChild(lbl);

            // The marker sits 10 from the right edge and 5 below the row top. Both branches size
            // it by the done image, so markers line up whether the condition is done or not.
            if (tc.finished) {
                Label lblFin = new Label("");
                lblFin.setScaled(true);
                lblFin.setBound(new Rectangle(getWidth()
                        - ResolutionHelper.sharedResolutionHelper().toScaledPixel(10) - task_con_fin.getWidth(),
                        ResolutionHelper.sharedResolutionHelper().toScaledPixel(5) + y, task_con_fin.getWidth(),
                        task_con_fin.getHeight()));
                lblFin.setbackgroudImage(task_con_fin);
                addChild(lblFin);
            }
            else {
                Label lblFin = new Label("");
                lblFin.setScaled(true);
                lblFin.setBound(new Rectangle(getWidth()
                        - ResolutionHelper.sharedResolutionHelper().toScaledPixel(10) - task_con_fin.getWidth(),
                        ResolutionHelper.sharedResolutionHelper().toScaledPixel(5) + y, task_con_fin.getWidth(),
                        task_con_fin.getHeight()));
                lblFin.setbackgroudImage(task_con_doing);
                addChild(lblFin);
            }
            // Each condition row is 40 scaled pixels tall.
            y += ResolutionHelper.sharedResolutionHelper().toScaledPixel(40);
        }

        // bonus
        y += ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);

        Label lbl = new Label(Utilities.getLocalizeString(R.string.TaskPanel_reward));
        lbl.setScaled(true);
        lbl.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), y, ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(50), ResolutionHelper.sharedResolutionHelper().toScaledPixel(
                36)));
        addChild(lbl);

        int dw;
        // Horizontal cursor for the reward row; it starts at 55, just past the 50-wide reward
        // label at x=5.
        int dx = ResolutionHelper.sharedResolutionHelper().toScaledPixel(55);

        Label lbl1 = new Label("");
        lbl1.setbackgroudImage(task_bonus_money);
        lbl1.setScaled(true);
        lbl1.setBound(new Rectangle(dx, y, task_bonus_money.getWidth(), task_bonus_money.getHeight()));
        addChild(lbl1);

        // The 5-pixel gap after each icon is added unscaled, unlike the other offsets.
        dx += task_bonus_money.getWidth() + 5;
        Label lbl2 = new Label(String.valueOf(this.task.getMoneyBonus()));
        lbl2.setStyle(Widget.STYLE_NONE);
        // The amount's width is measured with the panel's font, and its label gets 10 scaled
        // pixels of padding. For example, if "1500" measures 32 at scale 1, the label is 42 wide
        // and the exp icon follows 42 further right.
        dw = getFont().stringWidth(lbl2.getTitle());

        lbl2.setScaled(true);
        lbl2.setBound(new Rectangle(dx, y, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10) + dw,
                task_bonus_money.getHeight()));
        addChild(lbl2);

        dx += ResolutionHelper.sharedResolutionHelper().toScaledPixel(10) + dw;
        Label lbl3 = new Label("");
        lbl3.setbackgroudImage(task_bonus_exp);
        lbl3.setScaled(true);
        lbl3.setBound(new Rectangle(dx, y, task_bonus_exp.getWidth(), task_bonus_exp.getHeight()));
        addChild(lbl3);

        dx += task_bonus_exp.getWidth() + 5;
        Label lbl4 = new Label(String.valueOf(this.task.getExpBonus()));
        lbl4.setStyle(Widget.STYLE_NONE);
        dw = getFont().stringWidth(lbl4.getTitle());
        lbl4.setScaled(true);
        lbl4.setBound(new Rectangle(dx, y, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10) + dw,
                task_bonus_exp.getHeight()));
        addChild(lbl4);

        dx += dw + 5;

        // A finished task gets the collect button in the bottom-right 200x70 scaled area, and the
        // goto button is not offered.
        if (task.taskState == 3) {
            Button btnFinish = new Button("btnFinish", "");
            btnFinish.setbackgroudImage("task_getbonus");
            btnFinish.addEventHandler(new EventHandler() {
                public boolean handleEvent(Event e) {
                    boolean handled = true;
                    switch (e.event) {
                    // Press and release swap the button image. A click clears the task's new-task
                    // notice and then posts the task-finished notice. Other events are reported as
                    // unhandled.
                    case 32768:
                        e.source.setbackgroudImage("task_getbonus_pressed");
                        break;
                    case 32769:
                        e.source.setbackgroudImage("task_getbonus");

                        break;
                    case 3:
                        NotifyCenter.clearNotifyNewTask(task);
                        NotifyCenter.notifyTaskFinished();
                        MediaManager.getInstance().playSound(0, 0);
                        break;
                    default:
                        handled = false;
                    }
                    return handled;
                }
            });

            btnFinish.setScaled(true);
            addChild(btnFinish,
                    new Rectangle(getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(200),
                            getHeight() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70),
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(200), ResolutionHelper
                                    .sharedResolutionHelper().toScaledPixel(70)));
        }
        else if (tcGoto != null) {
            // The final copy lets the anonymous handler read the chosen condition.
            final TaskCondition tc1 = tcGoto;

            // The condition id is part of the button id, so it differs per condition.
            Button btn = new Button("task_con_goto_" + tc1.id, "");
            btn.setScaled(true);
            btn.setBound(new Rectangle(getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)
                    - task_con_goto.getWidth(), y + 2, task_con_goto.getWidth(), task_con_goto.getHeight()));
            btn.setbackgroudImage(task_con_goto);
            btn.addEventHandler(new EventHandler() {
                public boolean handleEvent(Event e) {
                    boolean handled = true;
                    switch (e.event) {
                    case 32768:
                        e.source.setbackgroudImage(task_con_goto_pressed);
                        break;
                    case 32769:
                        e.source.setbackgroudImage(task_con_goto);
                        break;
                    case 3:
                        MediaManager.getInstance().playSound(0, 0);
                        // Types 1 and 2 route by conductParam and type 0 opens a stage. Any other
                        // type only plays the sound.
                        switch (tc1.conductType) {
                        case 1:
                        case 2:
                            // Each conductParam maps to a fixed function id or a grid menu entry.
                            // Values with no case do nothing beyond the sound.
                            switch (tc1.conductParam) {
                            case 7:
                                GameFunction.switchToFunction(1);

                                break;
                            case 4:
                                CommonComponent.getUIPanel().gridMenu.openUI(Utilities
                                        .getLocalizeString(R.string.TaskPanel_role));
                                break;
                            case 5:
                                CommonComponent.getUIPanel().gridMenu.openUI(Utilities
                                        .getLocalizeString(R.string.MatingPanel_upgrade));
                                break;
                            case 2:
                                GameFunction.switchToFunction(12);
                                break;
                            case 1:
                                GameFunction.switchToFunction(13);
                                break;
                            case 0:
                                GameFunction.switchToFunction(11);
                                break;
                            }
                            break;
                        case 0:
                            // The new-task notice is cleared before leaving for the stage.
                            NotifyCenter.clearNotifyNewTask(task);

                            // elite stages open in their own function
                            int stageId = PlayerStageInfo.getStageId(tc1.conductParam);
                            StageFunction func = GameFunction.getStage();
                            // A stage found in the player's elite stage info is opened through the
                            // elite stage function instead of the normal one.
                            if (CommonData.player.eliteStageInfo.findStage(stageId) != null) {
                                func = GameFunction.getEliteStage();
                            }
                            // The chosen function is told which stage to open before any switch
                            // happens.
                            func.setOpenStage(tc1.conductParam);
                            // With linked guides, all of them are queued and the last is pointed
                            // at the stage function's id. The list is then cleared so they are
                            // queued only once. The panel closes and, unless already home,
                            // function 99 is switched to.
                            if (TaskPanel.this.task.linkedGuide.size() > 0) {
                                for (Guide guide : TaskPanel.this.task.linkedGuide) {
                                    GuideUI.addGuide(guide);
                                }
                                TaskPanel.this.task.linkedGuide.get(TaskPanel.this.task.linkedGuide.size() - 1)
                                        .setToFunctionId(func.getFunctionId());
                                TaskPanel.this.task.linkedGuide.clear();

                                TaskPanel.this.close();

                                if (GameFunction.getCurrentFunction() != GameFunction.getHome()) {
                                    GameFunction.switchToFunction(99);
                                }
                            }
                            else {
                                // 刚点任务按钮，跳转
                                if (GameFunction.getCurrentFunction() != func) {
                                    // Switching happens only when another function is current; if
                                    // the stage function is already active, the panel just closes.
                                    GameFunction.switchToFunction(func);
                                }
                                else {
                                    TaskPanel.this.close();
                                }
                            }
                            break;
                        default:
                        }

                        break;
                    default:
                        handled = false;
                    }
                    return handled;
                }
            });
            // It is added over the same bottom-right 200x70 scaled rectangle as the collect
            // button, so only one of the two ever occupies that spot.
            addChild(btn, new Rectangle(getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(200),
                    getHeight() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70), ResolutionHelper
                            .sharedResolutionHelper().toScaledPixel(200), ResolutionHelper.sharedResolutionHelper()
                            .toScaledPixel(70)));
        }
    }
}

/*
 * Holds a queue of guide steps read from a stream and draws only the head step each frame. Each
 * draw shows the step's talk dialog when the top UI matches the step's UI id. It then points a
 * bobbing arrow at the step's linked widget, and for a FunctionWidget whose parent is larger than
 * the view it shifts the offset to bring the widget into view. Under some link conditions the head
 * step is dropped after a frame counter passes 30. Removing a step resets that shared counter, so
 * each new step waits afresh.
 */
package com.galvoria.loong.common.data;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.talritia.loong.ui.widget.GridPanelItems;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Guide {
    private int fireType;                             // 引导触发类型
    private int progressId;                           // 引导流程ID嘛
    private Vector guideContents = new Vector();      // 引导记录集合
    private boolean openTaskOnEnd = false;            // 此流程结束后是否打开任务对话框
    private int toFunctionId = -1;                    // 此流程结束后是否转跳到某个界面

    /**
     * Rebuilt on each draw from the linked widget's bound, with x and y replaced by the widget's
     * real position plus any scroll offset.
     */
    private com.talritia.loong.graphics.data.Rectangle targetBound = null;
    /**
     * Counts needRemove calls since the last removal; only removeCurrentContent sets it back to
     * zero.
     */
    private int removeCounter = 0;
    /**
     * Arrow bob offset, raised and lowered in alternating phases of the tick so it swings back and
     * forth around its start.
     */
    private int tipArrowAdd;
    /**
     * Dialog bob offset; set to Integer.MAX_VALUE when the step has neither a loaded half photo
     * nor a photo id above -1.
     */
    private int tipYadd;

    /**
     * Reads fireType, progressId, a count, then that many GuideContent records in stream order.
     * The records are appended after any steps already queued, and a count of zero or less adds
     * none.
     */
    public void load( DataInputStream dis ) throws IOException {
        fireType = dis.readInt();
        progressId = dis.readInt();

        int conSize = dis.readInt();

        for ( int i = 0; i < conSize; ++i ) {
            GuideContent gc = new GuideContent();
            gc.load( dis );
            addContent( gc );
        }
    }

    public void addContent( GuideContent g ) {
        guideContents.add( g );
    }

    public GuideContent getCurrentContent() {
        return guideContents.size() > 0 ? (GuideContent)( guideContents.get( 0 ) ) : null;
    }

    /**
     * Does nothing when the queue is empty, and in that case the counter is left as it is.
     */
    public void removeCurrentContent() {
        if ( guideContents.size() > 0 ) {
            GuideContent gc = (GuideContent)guideContents.remove( 0 );
            gc.release();
            removeCounter = 0;
        }
    }

    /**
     * The pre-increment makes the 31st call since the last reset the first to return true; false
     * results do not reset the count.
     */
    private boolean needRemove() {
        return ++removeCounter > 30;
    }

    public void draw( Graphics g ) {
        GuideContent gc = (GuideContent)getCurrentContent();

        if ( gc == null )return;

        // Loads the half photo lazily on first draw; if it stays null, the load is tried again
        // every frame.
        if ( gc.getHalfPhoto() == null ) gc.loadHalfPhoto();

        // A non-empty UI id limits drawing to frames where the top UI's id matches it, ignoring
        // case. No top UI means nothing is drawn.
        if ( !gc.getUiID().equals( "" ) ) {
            if ( CommonComponent.getUIPanel().getTopUI() == null ) return;

            String title = CommonComponent.getUIPanel().getTopUI().getId();

            if ( !gc.getUiID().equals( "" ) && !title.toLowerCase().equals( gc.getUiID().toLowerCase() ) )
                return;
        }

        if ( gc.getHalfPhoto() == null && gc.getPhotoId() <= -1 )
            tipYadd = Integer.MAX_VALUE;
        else {
            if ( World.tick % 16 < 8 )
                tipYadd += 1;
            else
                tipYadd -= 1;
        }

        // A photo id of -2 shows the player's name in place of the step's photo name.
        ImageManager.drawTalkDialog( g, gc.getPhotoPosition(), gc.getBackImage(), gc.getHalfPhoto(),
                                     gc.getPhotoId() == -2 ? CommonData.player.name : gc.getPhotoName(),
                                     gc.getContentStringDraw(), tipYadd );

        Widget widget = gc.getLinkedWidget();

        if ( widget != null ) {
            // An empty GridPanelItems outside the listed containers auto-advances after 31 such
            // frames. The arrow below is still drawn this frame from gc, even if it was just
            // removed.
            if ( !gc.getLinkContainer().equals( "FarmFunction" ) &&
                            !gc.getLinkContainer().equals( "HomeFunction" ) &&
                            !gc.getLinkContainer().startsWith( "dialog_" ) &&
                            !gc.getLinkContainer().equals( "gridMenuUI" ) &&
                            widget instanceof GridPanelItems && !( (GridPanelItems)widget ).hasItem() &&
                            needRemove() ) removeCurrentContent();

            // 绘制指向此控件的箭头
            targetBound = widget.getAbsoluteBound();

            android.graphics.Point p = widget.getRealPosition();
            targetBound.x = p.x;
            targetBound.y = p.y;

            if ( widget instanceof FunctionWidget ) {
                FunctionWidget functionWidget = (FunctionWidget)widget;

                // Scrolls a wide parent by where the widget sits. With viewWidth 480, p.x 300 and
                // width 60, p.x falls in [240,480), so the offset is -240-30 = -270 and the arrow
                // x becomes 30.
                if ( functionWidget.getParentWidth() > World.viewWidth ) {
                    if ( p.x < World.viewWidth / 2 ) {
                        functionWidget.setOffsetX( 0 );
                    }
                    else if ( p.x >= World.viewWidth / 2 && p.x < World.viewWidth ) {
                        functionWidget.setOffsetX( -World.viewWidth / 2 - targetBound.width / 2 );
                    }
                    else if ( p.x >= World.viewWidth && p.x < World.viewWidth * 3 / 2 ) {
                        functionWidget.setOffsetX( -World.viewWidth * 3 / 4 - targetBound.width / 2 );
                    }
                    else {
                        functionWidget.setOffsetX( -World.viewWidth );
                    }

                    functionWidget.setAutoMove( true );
                    targetBound.x = p.x + functionWidget.getOffsetX();
                }

                // Same banding as the horizontal case, applied to height and y.
                if ( functionWidget.getParentHeight() > World.viewHeight ) {
                    if ( p.y < World.viewHeight / 2 ) {
                        functionWidget.setOffsetY( 0 );
                    }
                    else if ( p.y >= World.viewHeight / 2 && p.y < World.viewHeight ) {
                        functionWidget.setOffsetY( -World.viewHeight / 2 - targetBound.height / 2 );
                    }
                    else if ( p.y >= World.viewHeight && p.y < World.viewHeight * 3 / 2 ) {
                        functionWidget.setOffsetY( -World.viewHeight * 3 / 4 - targetBound.height / 2 );
                    }
                    else {
                        functionWidget.setOffsetY( -World.viewHeight );
                    }

                    functionWidget.setAutoMove( true );
                    targetBound.y = p.y + functionWidget.getOffsetY();
                }
            }

            // Dividing the tick by 2 makes the arrow swing at half the dialog's rate, one
            // direction for 16 ticks and then the other.
            if ( ( World.tick / 2 ) % 16 < 8 )
                tipArrowAdd += 1;
            else
                tipArrowAdd -= 1; // 闪烁

            ImageManager.drawTipWithArrow( g, gc.getGuideTip(), targetBound, tipArrowAdd, gc.getArrowDir(),
                                           0, 0xffffff );
        }
        else if ( !"".equals( gc.getLinkContainer() ) ) {
            // A dialog_ container advances after 31 frames with no further check.
            if ( gc.getLinkContainer().startsWith( "dialog_" ) ) {
                if ( needRemove() ) removeCurrentContent();
            }
            else if ( !gc.getLinkContainer().equals( "FarmFunction" ) &&
                              !gc.getLinkContainer().equals( "HomeFunction" ) &&
                              !gc.getLinkContainer().equals( "gridMenuUI" ) &&
                              !gc.getLinkContainer().equals( "frmShop" ) ) {
                // needRemove runs only once the container is found, so frames where it is absent
                // do not advance the counter.
                UIContainer con = CommonComponent.getUIPanel().findUIContainer( gc.getLinkContainer() );

                if ( con != null && needRemove() )
                    removeCurrentContent();
            }
        }
    }

    public int getFireType() {
        return fireType;
    }

    public void setFireType( int fireType ) {
        this.fireType = fireType;
    }

    public int getProgressId() {
        return progressId;
    }

    public void setProgressId( int progressId ) {
        this.progressId = progressId;
    }

    public boolean isOpenTaskOnEnd() {
        return openTaskOnEnd;
    }

    public void setOpenTaskOnEnd( boolean openTaskOnEnd ) {
        this.openTaskOnEnd = openTaskOnEnd;
    }

    public int getToFunctionId() {
        return toFunctionId;
    }

    public void setToFunctionId( int toFunctionId ) {
        this.toFunctionId = toFunctionId;
    }
}

/*
 * Holds one guide step decoded from a binary stream: portrait settings, prompt text, and the name
 * of the container and widget the step points at. load must run first, because every other method
 * reads the fields it fills. loadHalfPhoto then builds the portrait and dialogue background from
 * photoId, and release frees them. isLinkedWidget checks whether a given container/widget pair is
 * this step's target, while getLinkedWidget resolves that target into a live Widget through the
 * farm, home, grid menu, dialogue or UI container lookups.
 */
package com.galvoria.loong.common.data;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class GuideContent {
    private byte arrowDir;
    private boolean done = false;
    /**
     * Values that matter elsewhere: 0 or above picks a portrait resource, -2 picks the player's
     * own portrait, and anything else means no portrait and no content StringDraw.
     */
    private int photoId;             // 图片id
    private String photoName;
    private String guideContent;     // 引导语句
    private String linkContainer;    // 关联容器
    private String linkWidget;       // 关联控件
    private String linkParam;        // 关联控件参数
    private String guideTip;
    private String uiID;
    /**
     * 0 makes loadHalfPhoto flip the portrait horizontally; other values keep it as stored.
     */
    private int photoPosition;
    private Image halfPhoto;
    private Image backImage;
    private StringDraw contentStringDraw;

    /**
     * Reads in a fixed stream order: int, UTF, int, four UTFs, byte, two UTFs. A shorter or
     * reordered record misaligns every later field. contentStringDraw is built only for photoId >=
     * 0 or -2; 0xffffffff and -1 are the same int, so both get the same colour. For other ids it
     * stays null.
     */
    public void load( DataInputStream dis ) {
        try {
            photoId = dis.readInt();
            photoName = dis.readUTF();
            photoPosition = dis.readInt();
            guideContent = dis.readUTF();
            linkContainer = dis.readUTF();
            linkWidget = dis.readUTF();
            linkParam = dis.readUTF();
            arrowDir = dis.readByte();
            guideTip = dis.readUTF();
            uiID = dis.readUTF();

            // 内容字串解析
            if ( photoId > -1 )
                contentStringDraw = new StringDraw( guideContent,
                                                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(
                                                                    400 ), 0xffffffff );
            else if ( photoId == -2 )
                contentStringDraw = new StringDraw( guideContent,
                                                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(
                                                                    400 ), -1 );
        }
        catch ( IOException e ) {
            // A failed read is only logged, so fields read before the failure keep their new
            // values and the rest keep their old ones.
            e.printStackTrace();
        }
    }

    /**
     * Needs load first. For photoId 12 it reads portraitResource entry "half_12" and leaves
     * halfPhoto unchanged if that entry is null. For -2 with jobId 3 and sex 1, it looks up
     * drawable "half_3_1" by reflection.
     */
    public void loadHalfPhoto() {
        try {
            if ( photoId > -1 ) {
                byte data[] = (byte[])ImageManager.portraitResource.getResourceData(
                                "half_" + photoId );

                if ( data != null ) {
                    halfPhoto = Image.createImage( new ByteArrayInputStream( data ),
                                                   "portraitResource:half_" + photoId );

                    // 水平翻转
                    if ( photoPosition == 0 )
                        halfPhoto = Image.createTransImage( halfPhoto, 2 );
                }
            }
            else if ( photoId == -2 ) {
                // A missing drawable field, or a player that is not a Player, throws here and is
                // caught below, so halfPhoto is left as it was.
                int id = R.drawable.class.getField(
                                "half_" + CommonData.player.jobId + "_" +
                                (int)( (Player)CommonData.player ).sex ).getInt( null );

                halfPhoto = Image.createImage( LoongActivity.instance, id );

                // Same horizontal flip as the resource branch when photoPosition is 0.
                if ( photoPosition == 0 )
                    halfPhoto = Image.createTransImage( halfPhoto, 2 );
            }

            // The dialogue background is loaded at most once per object and only when a portrait
            // is in use; later calls reuse it.
            if ( ( photoId > -1 || photoId == -2 ) && backImage == null ) {
                backImage = Image.createImage( LoongActivity.instance, "duihuakuang", false );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Frees whichever images exist; the fields still hold their references afterwards.
     */
    public void release() {
        if ( halfPhoto != null ) halfPhoto.release();

        if ( backImage != null ) backImage.release();
    }

    public int getPhotoId() {
        return photoId;
    }

    public int getPhotoPosition() {
        return photoPosition;
    }

    public String getGuideContent() {
        return guideContent;
    }

    public Image getHalfPhoto() {
        return halfPhoto;
    }

    public Image getBackImage() {
        return backImage;
    }

    public StringDraw getContentStringDraw() {
        return contentStringDraw;
    }

    public String getUiID() {
        return uiID;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getLinkContainer() {
        return linkContainer;
    }

    public String getLinkWidget() {
        return linkWidget;
    }

    public byte getArrowDir() {
        return arrowDir;
    }

    public String getGuideTip() {
        return guideTip;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone( boolean done ) {
        this.done = done;
    }

    /**
     * Expects load to have filled the link fields. Returns false when either link name is empty or
     * an argument is null. Before comparing, it drops the 7-character "dialog_" prefix and appends
     * linkParam, so "dialog_Shop"/"btn" with param "2" matches ("Shop", "btn2").
     */
    public boolean isLinkedWidget( String container, String widget ) {
        if ( linkContainer.equals( "" ) || linkWidget.equals( "" ) || container == null ||
                     widget == null )
            return false;

        String linkContainer = this.linkContainer;

        if ( linkContainer.startsWith( "dialog_" ) )
            linkContainer = linkContainer.substring( 7 );

        String linkWidget = this.linkWidget;

        if ( !linkParam.equals( "" ) ) linkWidget = linkWidget + linkParam;

        return ( linkContainer.equals( container ) && linkWidget.equals( widget ) );
    }

    /**
     * Chooses the lookup from linkContainer. "FarmFunction" goes to the farm, "HomeFunction" to
     * the home, "dialog_…" to the named dialogue, and "gridMenuUI" to the grid menu. Any other
     * name is treated as a UI container name. Returns null when the dialogue or container is not
     * found.
     */
    public Widget getLinkedWidget() {
        byte from = 0;

        String container = linkContainer;

        if ( linkContainer.equals( "FarmFunction" ) )
            from = 4;
        else if ( linkContainer.equals( "HomeFunction" ) )
            from = 3;
        else if ( linkContainer.startsWith( "dialog_" ) ) {
            from = 1;
            // Strips "dialog_" so "dialog_Bag" is searched as "Bag".
            container = container.substring( 7 );
        }
        else if ( linkContainer.equals( "gridMenuUI" ) ) from = 2;

        Widget widget;

        if ( from == 4 ) {
            widget = (Widget)( GameFunction.getFarm().getFarmFunction( linkWidget ) );
        }
        else if ( from == 3 ) {
            widget = (Widget)( GameFunction.getHome().getHomeFunctionWidget( linkWidget ) );
        }
        else if ( from == 2 ) {
            widget = CommonComponent.getUIPanel().gridMenu.findWidget( linkWidget );
        }
        else if ( from == 1 ) {
            MessageDialogue dialog = CommonComponent.getUIPanel().findDialogue( container );

            if ( dialog != null ) {
                widget = dialog.findWidget( linkWidget );
            }
            else {
                widget = null;
            }
        }
        else {
            UIContainer con = CommonComponent.getUIPanel().findUIContainer( container );

            if ( con != null ) {
                widget = con.findWidget( linkWidget );

                // Only the generic container branch uses linkParam, and only for widgets
                // implementing ProcessGuideParam; the other branches ignore it.
                if ( widget instanceof ProcessGuideParam ) {
                    return ( (ProcessGuideParam)widget ).getWidgetWithParam( linkParam );
                }
            }
            else {
                widget = null;
            }
        }

        return widget;
    }
}
